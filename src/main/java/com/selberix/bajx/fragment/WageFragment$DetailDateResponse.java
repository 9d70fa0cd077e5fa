package com.selberix.bajx.fragment;

import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseWageDetail;

import org.json.JSONObject;

/**
 * Callback for one month's detail request; it keeps the monthid so the parser can store the rows
 * under it.
 */
public class WageFragment$DetailDateResponse
  implements ResponseCompleted
{
  final WageFragment fragment;
  private String monthid;

  public WageFragment$DetailDateResponse(WageFragment fragment, String monthid)
  {
    this.fragment = fragment;
    this.monthid = monthid;
  }

  public void onResponseResult(JSONObject result)
  {
    int errorCode = ParseWageDetail.parseWageDetailJsonData(fragment.app, result, fragment.detailData, monthid);
    // Minus one from the parser means failure, so the list is left as it is.
    if (errorCode != -1)
      fragment.detailadapter.notifyDataSetChanged();
  }
}
