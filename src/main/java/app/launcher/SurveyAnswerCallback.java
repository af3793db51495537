/*
 * Receives a survey's answers split into selected, unselected and unfilled list items.
 */
package app.launcher;

import java.util.List;

public interface SurveyAnswerCallback {

    void onAnswer(List<? extends ListItem> selectedItemList,
                  List<? extends ListItem> unselectedItemList,
                  List<? extends ListItem> unfilledItemList);

}
