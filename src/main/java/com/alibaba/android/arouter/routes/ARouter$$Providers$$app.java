/*
 * Maps interface names to the same two service entries the "service" group declares. A service can
 * thus be found by the qualified name of ILoginService or ITencentService as well as by path. The
 * path, group and class here must stay in step with that group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.ralvovio.paperwalk.service.login.LoginService;
import com.ralvovio.paperwalk.service.tencent.TencentServiceService;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.ralvovio.paperwalk.service.login.ILoginService", RouteMeta.build(RouteType.PROVIDER, LoginService.class, "/service/loginservice", "service", null, -1, Integer.MIN_VALUE));
    providers.put("com.ralvovio.paperwalk.service.tencent.ITencentService", RouteMeta.build(RouteType.PROVIDER, TencentServiceService.class, "/service/tencentservice", "service", null, -1, Integer.MIN_VALUE));
  }
}
