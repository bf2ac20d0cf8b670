/*
 * Builder-built bean pairing heikeng and join identifiers with a result string.
 */
package com.selritra.app.bean.request;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HeikengResult {
    private String heikengId;
    private String joinId;
    private String result;

}
