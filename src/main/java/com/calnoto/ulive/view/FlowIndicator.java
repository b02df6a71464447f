/*
 * Declares the callbacks an indicator needs to follow ViewFlow switches and scrolling, and to
 * attach to a ViewFlow or GalleryFlow.
 */
package com.calnoto.ulive.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
    public void onScrolled(int position, int difference, int scrollX, int oldScrollX);

    public void setGalleryFlow(GalleryFlow flow);

    public void setViewFlow(ViewFlow viewFlow);
}
