// Stand-in for Huawei HMF Tasks (not served by any reachable registry): success callback of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
