/*
 * Binds HotInfo items to stage item views. Each row's stage and its weibos fill the view, and a
 * row whose stage is null is hidden.
 */
package com.lanvavia.movienext.ui.home;

import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.view.StageItemView;

import java.util.List;

public class HotAdapter extends BaseStageItemAdapter<HotInfo> {

  public HotAdapter(List<HotInfo> data) {
    super(data);
  }

  @Override
  public void onBindStageItemView(StageItemView view, int position) {
    StageInfo stage = getItem(position).getStage();
    // setStageSetInfo gets null as its second argument, and updateView runs after it so the view
    // shows the new data.
    if (null != stage) {
      view.setStageSetInfo(stage, null, stage.getWeibos());
      view.updateView();
    } else {
      view.hide();
    }
  }
}
