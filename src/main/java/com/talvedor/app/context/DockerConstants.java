/*
 * Shared constants for the container: Bundle and Intent extra keys, numeric result codes, user id
 * markers, process-name suffixes and authority or action suffixes that callers append to a package
 * name. For example, HostContext builds the core provider authority, helper authority, badge
 * action and enter-process names from these suffixes, and names its data subdirectory after
 * APP_NAME. Many String fields are static but not final, so any code can reassign them at runtime;
 * readers see whatever value was last stored.
 */
package com.talvedor.app.context;

import com.talvedor.app.component.ShortcutProxy;

public class DockerConstants {

    public static final String BG_THREAD_NAME = "docker.android.bg";

    /**
     * The negative codes here and below are all distinct, so one int can carry any one of them
     * without ambiguity; none of them equals UNSET_VALUE.
     */
    public static final int ERROR_NOT_FOUND = -2;

    public static final int FLAG_FIRST = 1; // 0x01

    public static final int FLAG_NONE = 0;

    public static final int UNSET_VALUE = -1;

    public static final int TYPE_SERVICE = 3;

    public static final int TYPE_PROVIDER = 4;

    public static final int TYPE_ACTIVITY = 5;

    /**
     * Lookups must use this exact spelling, since the key is compared as a plain string.
     */
    public static final String DEFAULT_CONFIG_KEY = "CONFIG_DEFALT";

    public static final int CODE_FAILED = -4;

    public static final String TARGET_KEY = "target";

    public static final int CODE_DENIED = -8;

    public static final int CODE_UNSUPPORTED = -16;

    public static final int CODE_TIMEOUT = -32;

    public static final int CODE_CANCELLED = -64;

    public static final int MAX_RETRY = 9999;

    public static final String PREFIX_TAG = "_docker_";

    /**
     * HostContext creates its private storage root as a subdirectory with this name inside the
     * host's data directory.
     */
    public final static String APP_NAME = "docker";

    public static final int INVALID_USER_ID = -1;

    /**
     * Kept apart from INVALID_USER_ID (-1) and DEFAULT_USER_ID (0), so all three markers can be
     * told apart by value.
     */
    public static final int CURRENT_USER_ID = -10000;

    public final static int SYSTEM_UID = 1000;

    public static final int DEFAULT_USER_ID = 0;

    /**
     * A leading colon in an Android process name marks a process private to the app, so this is
     * appended to a package name.
     */
    public static String CORE_PROCESS_SUFFIX = ":core_service";

    public static String HELPER_PROCESS_SUFFIX = ":helper";

    public static String DOCKER_PREFIX = "docker";

    /**
     * Evaluated when this class initialises, which also loads ShortcutProxy.
     */
    public static String SHORTCUT_PROXY_CLASS = ShortcutProxy.class.getName();

    public static String ACTION_SHORTCUT = ".docker.action.shortcut";

    /**
     * Appended to the host package name by HostContext.getBadgeAction, for example
     * "com.example.host.docker.action.BADGER_CHANGE".
     */
    public static String ACTION_BADGE_CHANGE = ".docker.action.BADGER_CHANGE";

    public static final int REQUEST_CODE_INSTALL = 195;

    public static final String EXTRA_USER_HANDLE = "extra.user_handle";

    public static final String ACTION_USER_ADDED = "docker.USER_ADDED";

    public static final String ACTION_USER_REMOVED = "docker.USER_REMOVED";

    public static String KEY_DAEMON = "docker_daemon";

    public static String KEY_COMPONENT = "docker_component";

    public static String KEY_PACKAGE = "docker_package";

    public static String KEY_USER_ID = "docker_userid";

    public static String KEY_TYPE = "docker_TYPE";

    /**
     * HostContext.getRuntimeExtras stores the current process id under this key on each call.
     */
    public static String KEY_EXT = "docker_ext";

    public static String KEY_BUNDLE = "docker_bundle";

    public static String KEY_RESULT = "docker_res";

    public static String KEY_RESULT_WHO = "docker_result_who";

    public static String KEY_FLAG_MASK = "docker_flag_mask";

    public static String KEY_FLAG_MASK_ALT = "docker_flag_mask_alt";

    public static String KEY_REQUEST_CODE = "docker_request_code";

    public static String KEY_URI = "docker_uri";

    public static String KEY_FILL_IN_INTENT = "docker_fillin_intent";

    /**
     * Prefixed with the host package name in HostContext.getCoreProviderAuthority.
     */
    public static String CORE_PROVIDER_AUTHORITY = ".docker.service.CoreProvider";

    public static String KEY_PROVIDER = "docker_Provider";

    public static String KEY_CONFIG_APP = "docker_configApp";

    /**
     * Prefixed with the plugin package name, not the host package, in
     * HostContext.getHelperAuthority.
     */
    public static String PLUGIN_HELPER_AUTHORITY = ".docker.service.plugin_helper";

    public static String KEY_INTENT = "docker_intent";

    public static String KEY_INSTRUMENT = "docker_instrument";

    public static String KEY_ACCOUNT = "docker_account";

    public static String KEY_FLAGS = "docker_flags";

    public static String KEY_START = "docker_start";

    public static String KEY_STOP = "docker_stop";

    public static String KEY_REQUEST = "docker_request";

    public static String KEY_BINDER = "docker_binder";

    public static String KEY_DEFAULT = "docker_default";

    public static String KEY_SERVICE = "docker_Service";

    public static String KEY_ACTIVITY = "docker_activity";

    /**
     * getEnterProcessName appends the slot (vpid) directly after this suffix.
     */
    public static String ENTER_PROCESS_SUFFIX = ".EnterProcess";

    /**
     * Key that HostContext.addBinder uses for any binder that does not implement Named.
     */
    public static String KEY_APP = "docker_app";

}
