/*
 * Turns a View click into a call on the Listener, passing the clicked view along with the sourceId
 * fixed at construction, so one listener can tell several click sources apart.
 */
package com.obvelin.tv.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
  final Listener mListener;

  final int mSourceId;

  public OnClickListener(Listener listener, int sourceId) {
    this.mListener = listener;
    this.mSourceId = sourceId;
  }

  @Override
  public void onClick(android.view.View view) {
    mListener._internalCallbackOnClick(mSourceId, view);
  }

  public interface Listener {
    void _internalCallbackOnClick(int sourceId, android.view.View view);
  }
}
