/*
 * Maps each group name to the class that fills its routes. Each name must equal the group argument
 * and path prefix used inside the named class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("jump", ARouter$$Group$$jump.class);
    routes.put("service", ARouter$$Group$$service.class);
  }
}
