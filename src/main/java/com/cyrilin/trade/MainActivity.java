/*
 * Only supplies the address that BaseWebActivity loads; all other behaviour is inherited.
 */
package com.cyrilin.trade;

import com.cyrilin.trade.common.AppConfig;
import com.cyrilin.trade.common.BaseWebActivity;

/**
 * 启动页：打开 H5 主站
 */
public class MainActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
        return AppConfig.WWW_URL;
    }
}
