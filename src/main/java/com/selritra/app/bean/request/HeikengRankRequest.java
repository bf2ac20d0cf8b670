/*
 * Builder-built request bean holding one heikeng identifier, with Lombok-generated accessors.
 */
package com.selritra.app.bean.request;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HeikengRankRequest {
    String heikengId;

}
