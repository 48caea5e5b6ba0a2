/*
 * Callbacks a photo editor uses to report views it starts or stops changing, adds or removes, and
 * text edits, with view counts.
 */
package pelmeTor;

public interface OnPhotoEditorSDKListener {

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onEditTextChangeListener(String text, int colorCode);
}
