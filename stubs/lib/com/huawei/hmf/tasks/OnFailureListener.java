// Stand-in for Huawei HMF Tasks (not served by any reachable registry): failure callback of a Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
