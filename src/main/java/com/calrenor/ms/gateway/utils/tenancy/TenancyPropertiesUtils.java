/*
 * Reads tenant host names from a YAML file at a fixed path. When the file is absent it returns an
 * empty list. Any read or parse failure becomes an IllegalStateException.
 */
package com.calrenor.ms.gateway.utils.tenancy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

public class TenancyPropertiesUtils {

    private static final String TENANCY_FILE_PATH="/home/env/tenancy.yaml";

    @SuppressWarnings("unchecked")
    public static List<String> getTenancy(){
        if(Paths.get(TENANCY_FILE_PATH).toFile().exists()) {
            try (InputStream stream = new FileInputStream(Paths.get(TENANCY_FILE_PATH).toFile())) {
                Yaml yaml = new Yaml();
                Map<String,Map<String,Map<String,String>>> props=(Map<String,Map<String,Map<String,String>>>)yaml.load(stream);
                // A missing top-level key gives null here, and the NullPointerException on the
                // next line ends in the same IllegalStateException.
                Map<String,Map<String,String>> tenancyMap=props.get("teancy");

                // Gives one host per tenant entry, in map order; an entry without "host"
                // contributes null.
                return tenancyMap.entrySet().stream().map(m->m.getValue().get("host")).collect(Collectors.toList());
            }
            catch (Exception e) {
                throw new IllegalStateException("租户配置读取失败：" + TENANCY_FILE_PATH, e);
            }
        }
        return Collections.emptyList();
    }
}
