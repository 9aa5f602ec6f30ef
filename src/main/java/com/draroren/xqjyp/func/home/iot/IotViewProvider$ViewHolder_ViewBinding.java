/*
 * Stores the six text views of an IotViewProvider row in the ViewHolder's fields and nulls them on
 * unbind. The six are the title, the PM2.5 value and rating, the humidity value and rating, and
 * the temperature. Each lookup is required and fails with the field name if the id is absent or
 * the view is not a TextView.
 */
package com.draroren.xqjyp.func.home.iot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class IotViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private IotViewProvider.ViewHolder holder;

  @UiThread
  public IotViewProvider$ViewHolder_ViewBinding(IotViewProvider.ViewHolder target, View source) {
    // Kept only so that unbind knows which holder's fields to clear.
    this.holder = target;

    target.mTvPointTitle = Utils.findRequiredViewAsType(source, R.id.tv_point_title, "field 'mTvPointTitle'", TextView.class);
    target.mTvPm25Comment = Utils.findRequiredViewAsType(source, R.id.tv_pm25_comment, "field 'mTvPm25Comment'", TextView.class);
    target.mTvPm25 = Utils.findRequiredViewAsType(source, R.id.tv_pm25, "field 'mTvPm25'", TextView.class);
    target.mTvHumidityComment = Utils.findRequiredViewAsType(source, R.id.tv_humidity_comment, "field 'mTvHumidityComment'", TextView.class);
    target.mTvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'mTvHumidity'", TextView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotViewProvider.ViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first lets a repeat unbind be caught by the null check above, which then
    // throws.
    holder = null;

    target.mTvPointTitle = null;
    target.mTvPm25Comment = null;
    target.mTvPm25 = null;
    target.mTvHumidityComment = null;
    target.mTvHumidity = null;
    target.mTvTemperature = null;
  }
}
