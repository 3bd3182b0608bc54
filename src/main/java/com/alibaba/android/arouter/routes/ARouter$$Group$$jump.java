/*
 * Registers the "jump" group's page routes. Each call to loadInto adds one ACTIVITY entry per path
 * to the shared path-to-RouteMeta map, pointing at the screen class to open. The map key and the
 * path inside each RouteMeta are the same string. Every path starts with "/jump/" and carries
 * group "jump", which matches the name the root table in this package uses for this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.paperwalk.ui.checklist.CheckListActivity;
import com.ralvovio.paperwalk.ui.coupon.CouponActivity;
import com.ralvovio.paperwalk.ui.couponlist.CouponListActivity;
import com.ralvovio.paperwalk.ui.document.DocumentPreviewActivity;
import com.ralvovio.paperwalk.ui.login.LoginActivity;
import com.ralvovio.paperwalk.ui.login.phone.PhoneLoginActivity;
import com.ralvovio.paperwalk.ui.modifylist.ModifyListActivity;
import com.ralvovio.paperwalk.ui.orderhistory.OrderListActivity;
import com.ralvovio.paperwalk.ui.paper.PaperCheckActivity;
import com.ralvovio.paperwalk.ui.reduce.ReduceActivity;
import com.ralvovio.paperwalk.ui.setting.about.AboutActivity;
import com.ralvovio.paperwalk.ui.setting.about.SubSettingsActivity;
import com.ralvovio.paperwalk.ui.setting.attention.AttentionActivity;
import com.ralvovio.paperwalk.ui.setting.contact.ContactActivity;
import com.ralvovio.paperwalk.ui.setting.feedback.FeedbackActivity;
import com.ralvovio.paperwalk.ui.textcheck.TextCheckActivity;
import com.ralvovio.paperwalk.ui.web.WebViewActivity;
import com.ralvovio.paperwalk.ui.wxaccount.WxAccountActivity;

import java.util.Map;

/**
 * Holds no state, and each call writes the same eighteen entries. Because Map.put replaces by key,
 * a second call leaves the map unchanged rather than duplicating routes.
 */
public class ARouter$$Group$$jump implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry passes the same trailing arguments: null, -1 and Integer.MIN_VALUE. Entries
    // therefore differ only in path and destination class, and a new screen copies this shape with
    // its own "/jump/..." path as both key and path.
    atlas.put("/jump/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/jump/about", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/attention", RouteMeta.build(RouteType.ACTIVITY, AttentionActivity.class, "/jump/attention", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/check", RouteMeta.build(RouteType.ACTIVITY, PaperCheckActivity.class, "/jump/check", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/checklist", RouteMeta.build(RouteType.ACTIVITY, CheckListActivity.class, "/jump/checklist", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/couponlist", RouteMeta.build(RouteType.ACTIVITY, CouponListActivity.class, "/jump/couponlist", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/document", RouteMeta.build(RouteType.ACTIVITY, DocumentPreviewActivity.class, "/jump/document", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/jump/feedback", "jump", null, -1, Integer.MIN_VALUE));
    // Keys match as exact strings, so callers must use these spellings as written, such as
    // "/jump/gongzhonghao" and "/jump/lianxikefu", not the class names.
    atlas.put("/jump/gongzhonghao", RouteMeta.build(RouteType.ACTIVITY, WxAccountActivity.class, "/jump/gongzhonghao", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/h5", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/jump/h5", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/lianxikefu", RouteMeta.build(RouteType.ACTIVITY, ContactActivity.class, "/jump/lianxikefu", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/jump/login", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/loginphone", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginActivity.class, "/jump/loginphone", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/orderlist", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/jump/orderlist", "jump", null, -1, Integer.MIN_VALUE));
    // Paths and class names need not agree: "/jump/redeem" opens CouponActivity and
    // "/jump/reducelist" opens ModifyListActivity. Renaming a class changes only the destination,
    // not the path callers use.
    atlas.put("/jump/redeem", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/jump/redeem", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/reduce", RouteMeta.build(RouteType.ACTIVITY, ReduceActivity.class, "/jump/reduce", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/reducelist", RouteMeta.build(RouteType.ACTIVITY, ModifyListActivity.class, "/jump/reducelist", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/subsettings", RouteMeta.build(RouteType.ACTIVITY, SubSettingsActivity.class, "/jump/subsettings", "jump", null, -1, Integer.MIN_VALUE));
    atlas.put("/jump/textcheck", RouteMeta.build(RouteType.ACTIVITY, TextCheckActivity.class, "/jump/textcheck", "jump", null, -1, Integer.MIN_VALUE));
  }
}
