/*
 * Declares the callbacks a participation screen offers for submitting media items and for
 * reporting progress, messages and media counts.
 */
package com.obvelin.engage.interfaces;

public interface IParticipation {
  void submitParticipation(String[] mediaItems);
  void showMessage(String message);
  void setProgressbarVisibility(boolean isVisible);
  void updateMediaCount(boolean isImage);
  void setSubmitParticipationVisible(boolean isVisible);
}
