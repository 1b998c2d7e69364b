package mivevan.android.navbar.search.searchbar.tag;

/**
 * A tag shown in the search bar, such as a chosen filter.
 */
public class SearchTagData {
    /**
     * Stays null when the no-argument constructor is used and setText is never called.
     */
    private String text;

    public SearchTagData() {
    }

    public SearchTagData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
