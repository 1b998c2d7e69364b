package mivevan.android.navbar.search.searchbar.tag;

/**
 * Hears a click on a search bar tag.
 */
public interface TagItemClickListener {
    /**
     * Receives the clicked tag's position along with its data.
     */
    void onTagItemClick(int position, SearchTagData data);
}
