/*
 * Binds properties under the autologin prefix to its two string fields through the setters, so
 * other beans can read a key and a split string; each field stays null when its property is
 * absent.
 */
package com.calrenor.ms.gateway.security.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "autologin")
public class AutoLoginPro {

    private String key;

    private String splitStr;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSplitStr() {
        return splitStr;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }
}
