/*
 * Value object pairing a platform type, which the constructor fixes to ANDROID_FIREBASE, with
 * Android client details; equals, hashCode and toString all use both fields.
 */
package app.core;

public final class ClientInfo extends ClientInfoBase {
  public final PlatformType platform;
  public final AndroidInfo androidInfo;
  public ClientInfo(AndroidInfoImpl androidInfo) {
    super();
    this.platform = PlatformType.ANDROID_FIREBASE;
    this.androidInfo = androidInfo;
  }
  @Override
  public boolean equals(Object obj){
    if (obj == this) return true;
    if (obj instanceof ClientInfoBase) {
      ClientInfoBase other = (ClientInfoBase) obj;
      // Fields are compared null-safely: two nulls count as equal, otherwise equals() on this side
      // decides.
      if (this.platform == null ? ((ClientInfo) other).platform == null
              : this.platform.equals(((ClientInfo) other).platform)) {
        if (this.androidInfo == null ? ((ClientInfo) other).androidInfo == null
                : this.androidInfo.equals(((ClientInfo) other).androidInfo)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode(){
    // Combines both hashes as ((p ^ 1000003) * 1000003) ^ a, since * binds tighter than ^. With
    // both fields null this is 1000003 * 1000003 wrapped to int, which is -721379959.
    return ((this.platform == null ? 0 : this.platform.hashCode()) ^ 1000003) *
            1000003 ^ (this.androidInfo == null ?
            0 : this.androidInfo.hashCode());
  }
  @Override
  public final String toString() {
    return "ClientInfo{clientType=" + this.platform +
            ", androidClientInfo=" + this.androidInfo + "}";
  }
}
