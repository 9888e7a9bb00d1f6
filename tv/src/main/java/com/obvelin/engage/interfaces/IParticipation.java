package com.obvelin.engage.interfaces;

public interface IParticipation {
  void submitParticipation(String[] imageURLs);
  void showMessage(String message);
  void setProgressbarVisibilty(boolean isVisible);
  void updateMediaCount(boolean isAdded);
  void setSubmitParticipationVisible(boolean isVisible);
}
