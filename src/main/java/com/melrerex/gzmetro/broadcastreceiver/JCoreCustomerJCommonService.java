/*
 * Declares a JPush JCommonService subclass that adds no behaviour of its own.
 */
package com.melrerex.gzmetro.broadcastreceiver;

import cn.jpush.android.service.JCommonService;

public class JCoreCustomerJCommonService extends JCommonService {
}
