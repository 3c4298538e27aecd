package com.milevo.mobill.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.milevo.mobill.util.Logger;
import com.milevo.mobill.util.ObjectUtils;
import com.toast.android.iap.InAppPurchase;
import com.toast.android.iap.exception.InAppPurchaseException;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for the Unity bridges. It sends JSON replies to one Unity object, gives the current
 * activity and moves work onto the main thread.
 */
class UnityCommon implements IAPUnityPlugin.AbstractUnityController
{
    //--------------------------------------------------------------------------------------------------
    // region 변수
    //--------------------------------------------------------------------------------------------------
    private static final String TAG = UnityCommon.class.getSimpleName();

    /**
     * Unity needs a GameObject with exactly this name, and a method named UNITY_EVENT_METHOD on
     * it, to receive replies.
     */
    private static final String UNITY_TARGET_OBJECT = "IAPManager";      //유니티 오브젝트 이름
    private static final String UNITY_EVENT_METHOD = "OnNativeMessage";  //모든 네이티브 메세지 전송 메서드 이름

    /**
     * Keys present in every reply: eventId echoes the request id, and event carries the IAPEvent
     * name.
     */
    static final String EVENT_ID_KEY = "eventId";
    static final String EVENT_KEY = "event";

    private static final String RESPONSE_IS_SUCCESS_KEY = "isSuccess";
    private static final String RESPONSE_CODE_KEY = "code";
    private static final String RESPONSE_MESSAGE_KEY = "message";
    private static final String RESPONSE_RESULT_KEY = "result";
    /**
     * Code sent when the library reports no exception. On failure the library's own error code is
     * sent instead.
     */
    private static final int RESPONSE_SUCCESS_CODE = 0;
    //--------------------------------------------------------------------------------------------------
    // endregion 변수
    //--------------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------------
    // region 메세지 전송
    //--------------------------------------------------------------------------------------------------
    /**
     * 유니티로 메세지 전송
     * @param method 유니티 메서드
     * @param message 전송할 메세지
     */
    @Override
    public void sendMessage(String method, String message)
    {
        UnityPlayer.UnitySendMessage(UNITY_TARGET_OBJECT, method, message);
        Logger.d("UnityCommon = sendMessage To Unity = %s %s", method, message);
    }

    final Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /**
     * Runs the specified task on the UI thread. If the current thread is the UI thread, then the task
     * is executed immediately. If the current thread is not the UI thread, the task is posted to the
     * event queue of the UI thread.
     *
     * 특정 테스크를 UI 쓰레드에서 동작한다.
     * 현재 스레드가 UI thread라면 즉시 실행되며, UI thread가 아니면 이벤트 큐를 사용하여
     * task를 추가한다.
     *
     * @param runnable The task to perform.                 테스크
     */
    final void runOnUiThread(Runnable runnable)
    {
        Looper oLooper = Looper.getMainLooper();

        // On the main thread the task runs synchronously, before this method returns.
        if (oLooper.getThread() == Thread.currentThread())
        {
            runnable.run();
        }
        else
        {
            // Off the main thread the task is queued and runs later, after the caller has
            // returned.
            new Handler(oLooper).post(runnable);
        }
    }

    /**
     * 구매 후 처리 콜백
     */
    final class UnityPurchaseCallback implements InAppPurchase.PurchaseCallback
    {
        //--------------------------------------------------------------------------------------------------
        // region 변수
        //--------------------------------------------------------------------------------------------------
        private int eventId;
        /**
         * Both fields are echoed into the reply so Unity can tell which request finished.
         */
        private IAPEvent event;
        //--------------------------------------------------------------------------------------------------
        // endregion 변수
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        // region 생성자
        //  생성자는 unity에서 받은 이벤트 id와 이벤트 name을 필요로 한다.
        //  콜백 함수가 호출되면 unity에 어떤 이벤트인지와 콜백 함수 결과를 전달해야 한다.
        //--------------------------------------------------------------------------------------------------
        UnityPurchaseCallback(int eventId, IAPEvent event)
        {
            this.eventId = eventId;
            this.event = event;
        }
        //--------------------------------------------------------------------------------------------------
        // endregion 생성자
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        // region PurchaseCallback
        //--------------------------------------------------------------------------------------------------
        @Override
        public void onCallback(JSONObject result, InAppPurchaseException exception)
        {
            //unity에 전송할기본 json 구성
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only logged. The partly built object is still sent, so Unity may
            // get a reply missing the later keys.
            try
            {
                //unity에 전송할 기본 json 구성
                jsonObject.put(EVENT_ID_KEY, eventId);
                jsonObject.put(EVENT_KEY, event);
                // isSuccess is true exactly when exception is null, and code and message follow
                // the same test.
                jsonObject.put(RESPONSE_IS_SUCCESS_KEY, exception == null);

                //콜백 함수 예외가 없다면 콜백 함수 결과에 따른 json 구성
                if(exception == null)
                {
                    jsonObject.put(RESPONSE_CODE_KEY, RESPONSE_SUCCESS_CODE);
                    // On success the code and an empty message are still sent rather than omitted.
                    jsonObject.put(RESPONSE_MESSAGE_KEY, "");
                }
                else //콜백 함수 예외처리
                {
                    // If getMessage returns null, put removes the message key instead of sending
                    // null.
                    jsonObject.put(RESPONSE_CODE_KEY, exception.getErrorCode());
                    jsonObject.put(RESPONSE_MESSAGE_KEY, exception.getMessage());
                }

                // When ObjectUtils reports the result empty, null is put, which removes the key,
                // so Unity sees no result field.
                jsonObject.put(RESPONSE_RESULT_KEY, ObjectUtils.isEmpty(result) ? null : result);
            }
            catch (JSONException e)
            {
                Logger.e(e);
            }
            //unity에 전송
            sendMessage(UNITY_EVENT_METHOD, jsonObject.toString());
        }
        //--------------------------------------------------------------------------------------------------
        // endregion PurchaseCallback
        //--------------------------------------------------------------------------------------------------
    }

    /**
     * 구매 목록 조회 후 처리 콜백
     */
    final class UnityPurchaseListCallback implements InAppPurchase.PurchaseListCallback
    {
        //--------------------------------------------------------------------------------------------------
        // region 변수
        //--------------------------------------------------------------------------------------------------
        private int eventId;
        /**
         * Both fields are echoed into the reply so Unity can tell which query finished.
         */
        private IAPEvent event;
        //--------------------------------------------------------------------------------------------------
        // endregion 변수
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        // region 생성자
        //  생성자는 unity에서 받은 이벤트 id와 이벤트 name을 필요로 한다.
        //  콜백 함수가 호출되면 unity에 어떤 이벤트인지와 콜백 함수 결과를 전달해야 한다.
        //--------------------------------------------------------------------------------------------------
        UnityPurchaseListCallback(int eventId, IAPEvent event)
        {
            this.eventId = eventId;
            this.event = event;
        }
        //--------------------------------------------------------------------------------------------------
        // endregion 생성자
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        // region PurchaseListCallback
        //--------------------------------------------------------------------------------------------------
        @Override
        public void onCallback(JSONArray result, InAppPurchaseException exception)
        {
            //unity에 전송할기본 json 구성
            JSONObject jsonObject = new JSONObject();
            // Same reply shape as UnityPurchaseCallback, except that result here is a JSONArray.
            try
            {
                //unity에 전송할 기본 json 구성
                jsonObject.put(EVENT_ID_KEY, eventId);
                jsonObject.put(EVENT_KEY, event);
                jsonObject.put(RESPONSE_IS_SUCCESS_KEY, exception == null);

                //콜백 함수 예외가 없다면 콜백 함수 결과에 따른 json 구성
                if(exception == null)
                {
                    jsonObject.put(RESPONSE_CODE_KEY, RESPONSE_SUCCESS_CODE);
                    jsonObject.put(RESPONSE_MESSAGE_KEY, "");
                }
                else //콜백 함수 예외처리
                {
                    jsonObject.put(RESPONSE_CODE_KEY, exception.getErrorCode());
                    jsonObject.put(RESPONSE_MESSAGE_KEY, exception.getMessage());
                }

                // An empty array also leaves the result key out of the reply.
                jsonObject.put(RESPONSE_RESULT_KEY, ObjectUtils.isEmpty(result) ? null : result);
            }
            catch (JSONException e)
            {
                Logger.e(e);
            }
            //unity에 전송
            sendMessage(UNITY_EVENT_METHOD, jsonObject.toString());
        }
        //--------------------------------------------------------------------------------------------------
        // endregion PurchaseListCallback
        //--------------------------------------------------------------------------------------------------
    }
}
