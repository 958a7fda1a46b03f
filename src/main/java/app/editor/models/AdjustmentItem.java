/*
 * Carries the title and image resource id for one dashboard tile; ChoosePhoto fills one per index
 * of its two resource arrays.
 */
package app.editor.models;

/**
 * One list entry: a title and a drawable id.
 */
public class AdjustmentItem {
    private String title;
    private int image;

    public void setName(String name) {
        title = name;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(int imageRes) {
        image = imageRes;
    }

    public int getImage() {
        return image;
    }
}
