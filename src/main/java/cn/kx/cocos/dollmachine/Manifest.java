/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.kx.cocos.dollmachine;

final public class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "cn.kx.cocos.dollmachine.permission.MIPUSH_RECEIVE";
    }
}
