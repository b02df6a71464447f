package com.calnoto.ulive.view;

/**
 * Also a ViewFlow.ViewSwitchListener, so one object gets both kinds of events.
 */
public abstract interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
    public abstract void onScrolled(int position, int difference, int scrollX, int oldScrollX);

    public abstract void setGalleryFlow(GalleryFlow flow);

    public abstract void setViewFlow(ViewFlow viewFlow);
}
