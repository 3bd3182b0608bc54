/*
 * Registers LoginInterceptorImpl as this module's only interceptor, under the integer key 8.
 * Another interceptor put under 8 into the same map would replace it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.ralvovio.paperwalk.jump.LoginInterceptorImpl;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(8, LoginInterceptorImpl.class);
  }
}
