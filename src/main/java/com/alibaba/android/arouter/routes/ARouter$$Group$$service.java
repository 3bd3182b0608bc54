/*
 * Registers the "service" group, where loadInto adds two PROVIDER entries. A path lookup in this
 * group yields a service class rather than a screen. The same two classes also appear under
 * interface-name keys in this package's providers table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.paperwalk.service.login.LoginService;
import com.ralvovio.paperwalk.service.tencent.TencentServiceService;

import java.util.Map;

public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/loginservice", RouteMeta.build(RouteType.PROVIDER, LoginService.class, "/service/loginservice", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/tencentservice", RouteMeta.build(RouteType.PROVIDER, TencentServiceService.class, "/service/tencentservice", "service", null, -1, Integer.MIN_VALUE));
  }
}
