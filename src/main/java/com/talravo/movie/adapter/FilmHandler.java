/*
 * Applies the results of background work to a ComingFilmAdapter on the thread whose looper the
 * handler was created on, switching on the message code. Code 26 carries a JSON string reporting a
 * like or unlike for one film; code 135 carries a danmaku summary that the adapter stores and
 * saves; code -9999 reports a failed network request. Any other code is ignored.
 */
package com.talravo.movie.adapter;

import android.os.Handler;
import android.os.Message;

import com.talravo.movie.models.DanmakuTotal;
import com.talravo.movie.models.Film;
import com.talravo.movie.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FilmHandler extends Handler {

    final ComingFilmAdapter parent;

    FilmHandler(ComingFilmAdapter adapter) {
        parent = adapter;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 26:
                String value = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    String type = jsonObject.optString("type");
                    String movieId = jsonObject.optString("movieid");
                    jsonObject.optString("num");
                    // Scans for the first Film whose id matches movieid; non-Film entries are
                    // skipped and the break below stops the scan after one match.
                    for (int i = 0; i < parent.items.size(); ++i) {
                        Object object = parent.items.get(i);
                        if(object instanceof Film) {
                            Film film = (Film) object;
                            if (film.id.equals(movieId)) {
                                //顶
                                if(type.equals("0")) {
                                    film.isMyLike = "1";
                                    // like must hold a decimal integer string; for example "12"
                                    // becomes "13" here and "11" on an unlike.
                                    film.like = (Integer.parseInt(film.like) + 1) + "";
                                    ToastUtil.show("将在上映前一天10：00提醒");
                                    parent.notifyDataSetChanged();
                                }
                                //踩
                                else if(type.equals("1")) {
                                    film.isMyLike = "0";
                                    film.like = (Integer.parseInt(film.like) - 1) + "";
                                    ToastUtil.show("已取消想看");
                                    parent.notifyDataSetChanged();
                                }
                                // The row is refreshed whichever type arrived; a type other than
                                // "0" or "1" changes no data but still refreshes.
                                if (parent.listView != null) {
                                    parent.refreshItem(parent.listView, i);
                                } else {
                                    parent.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 135:
                // The cast relies on the sender putting a DanmakuTotal in obj for this code.
                parent.danmakuTotal = (DanmakuTotal) msg.obj;
                parent.saveDanmaku();
                break;
            case -9999:
                ToastUtil.show("网络请求失败");
                break;
        }
    }



}
