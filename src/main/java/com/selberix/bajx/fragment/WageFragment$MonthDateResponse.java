package com.selberix.bajx.fragment;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseMonthDate;
import com.selberix.bajx.utils.WageComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for the month-list request; it fills the fragment's montData in place.
 */
public class WageFragment$MonthDateResponse
  implements ResponseCompleted
{
  final WageFragment fragment;

  public WageFragment$MonthDateResponse(WageFragment fragment)
  {
    this.fragment = fragment;
  }

  @SuppressWarnings("unchecked")
public void onResponseResult(JSONObject serviceresult)
  {
    int result = ParseMonthDate.parseMonthDateJsonData(fragment.app, serviceresult, fragment.montData);
    ZBLog.e("WageFragment", "result= " + result);
    // Minus one means the parse failed, so nothing on screen changes.
    if (result != -1)
    {
      if (result == 0)
        fragment.emptyText.setText(R.string.loadringdata);
      // Sorting happens before loadSpiData, because that method takes the first four entries as
      // they are ordered.
      Collections.sort(fragment.montData, new WageComparator());
      if (fragment.montData.size() > 0)
        fragment.loadDetailData((String) ((Map)fragment.montData.get(0)).get("id"));
      fragment.loadSpiData();
    }
  }
}
