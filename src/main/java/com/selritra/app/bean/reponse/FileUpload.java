/*
 * Lombok @Data generates accessors, equals, hashCode and toString for a file name and URL pair.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class FileUpload {
    private String fileName;
    private String url;
}
