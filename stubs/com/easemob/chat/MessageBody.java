// Stand-in for the Easemob chat SDK 2.x: base of the bodies a message carries.
package com.easemob.chat;

public abstract class MessageBody {
}
