// Stand-in for GalleryPick's com.yancy.gallerypick.inter.IHandlerCallBack (the library is not
// served on Maven Central): the picker's result callbacks.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {

    void onStart();

    void onSuccess(List<String> photoList, int curStep);

    void onCancel();

    void onError();

    void onFinish();
}
