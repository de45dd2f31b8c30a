/*
 * Collects permission name strings as constants in the nested permission class, for code that
 * refers to them by field. Every value starts with the same applicationId-bracketed prefix and
 * differs only in its suffix.
 */
package com.torbenix.ejoysdk.vendor;

@SuppressWarnings("all")
public final class Manifest {

    public static final class permission {
        public static final String ACCS = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.ACCS";
        public static final String AGOO = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.AGOO";
        public static final String MESSAGE = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "PLACE_HOLDER_BEGIN.applicationId.PLACE_HOLDER_END.permission.PUSH_WRITE_PROVIDER";
    }
}
