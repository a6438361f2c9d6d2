package org.cocos2dx.javascript;

import org.cocos2dx.javascript.forActivity;

interface forService {
  void registerTestCall(forActivity cb);
  void invokCallBack(int time, String title, String text, String id, String sound, boolean active);
  void cancelLocalNotification(String id);
}
