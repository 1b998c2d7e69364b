package mivevan.android.uikit.bottomtabbar.badge;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ConfigIconItem extends BaseComponent {

    private Drawable mNormalIcon;
    private Drawable mSelectIcon;
    private boolean hasTheme;

    public void setNormalIcon(Drawable normalIcon) {
        mNormalIcon = normalIcon;
    }

    public void setSelectIcon(Drawable selectIcon) {
        mSelectIcon = selectIcon;
    }

    /**
     * Builds the icon from the current normal and select drawables. Setting icons alone does not
     * update the view; this call is needed afterwards.
     */
    public void setDrawable() {

        if (isWeakReferenceValid()) {

            ImageView imageView = getImageView();
            if (imageView != null) {

                // The view follows the item's own selection state while the drawable is swapped.
                imageView.setSelected(mSelected);

                StateListDrawable drawable = new StateListDrawable();

                // With no select icon, the selected state reuses the normal icon. The empty state
                // set last is the catch-all, since a StateListDrawable takes the first match.
                drawable.addState(new int[] {android.R.attr.state_selected},
                        mSelectIcon == null ? mNormalIcon : mSelectIcon);

                drawable.addState(new int[] {-android.R.attr.state_selected}, mNormalIcon);

                drawable.addState(new int[] {}, mNormalIcon);

                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * When item is selected, mark the icon as selected
     */
    @Override
    public void select() {
        super.select();
        if (isWeakReferenceValid()) {
            // getImageView returns null when the held view is not an ImageView, and this line does
            // not check for that.
            getImageView().setSelected(true);
        }
    }

    /**
     * when unselect, clear the selected state of the icon
     */
    @Override
    public void unSelect() {
        super.unSelect();
        if (isWeakReferenceValid()) {
            getImageView().setSelected(false);
        }
    }

    /**
     * Whether a normal or select icon is set and no theme is applied
     */
    public boolean hasIcon() {

        // A theme suppresses the icons even when they are set.
        return (mSelectIcon != null || mNormalIcon != null) && !hasTheme;
    }

    public void setHaseTheme(boolean hasTheme) {
        this.hasTheme = hasTheme;
    }

    private ImageView getImageView() {
        View view = getView();
        if (view instanceof ImageView) {
            return (ImageView) view;
        } else {
            return null;
        }
    }

    /**
     * 展示
     * @param view
     */
    @Override
    public void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 收起
     * @param view
     */
    @Override
    public void hideAnimation(View view) {
        view.setVisibility(View.GONE);
    }

}
