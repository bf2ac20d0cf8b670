package com.huawei.hms.networkkit.embedded;

/**
 * Class of the R file.
 *
 */
public final class R {
    private R() {
    }

    /**
     * Class of the array resource.
     */
    public static final class array {
        public static final int huawei_module_network_services = 0x7F030002;

        private array() {
        }
    }

    /**
     * Class of the string resource.
     */
    public static final class string {
        public static final int networkkit_httpdns_domain = 0x7F1300D0;

        public static final int spec_ip_0 = 0x7F1300E9;

        public static final int spec_ip_1 = 0x7F1300EA;

        public static final int spec_ip_2 = 0x7F1300EB;

        private string() {
        }
    }
}
