package com.soltebex.blackboard;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides old school Java Constants to the BBLearn Biometric Signature ID Building Block
 */
public class Constants {
    /**
     * The URL parameter Id associated with obtaining the course Id from SmartView
     */
    public static final String COURSE_ID_PARAM_NAME = "course_id";
    /**
     * The URL parameter Id associated with the Content Item that is used for the test
     */
    public static final String CONTENT_ID_PARAM_NAME = "content_id";
    /**
     * The URL parameter Id associated with the external URL to the test server
     */
    public static final String URL_PARAMETER = "url";
    /**
     * The URL parameter Id associated with the shared code for your instance at the test server
     */
    public static final String SHARED_CODE_PARAMETER = "sharedcode";
    /**
     * The URL parameter Id associated with the System Id at the test server
     */
    public static final String SYSTEM_ID_PARAMETER = "systemid";
    /**
     * The URL parameter Id associated with the Customer Id at the test server
     */
    public static final String CUSTOMER_ID_PARAMETER = "cusrtomerid";
    /**
     * The URL parameter Id associated with the Default locale setting for the server
     */
    public static final String DEFAULT_LOCALE_PARAMETER = "locale";
    /**
     * The URL parameter Id associated with the Pass Phrase setting at the test server
     */
    public static final String PASS_PHRASE_PARAMETER = "passphrase";
    /**
     * The URL parameter Id associated with the Salt value used at the test server
     */
    public static final String SALT_PARAMETER = "salt";
    /**
     * The URL parameter Id associated with the Initialization Vector value used at the test server
     */
    public static final String VECTOR_PARAMETER = "vector";
    /**
     * The URL parameter Id associated with the domain used at the test server for Biosight
     */
    public static final String BIOSIGHT_DOMAIN_PARAMETER = "biosight";
    /**
     * The default Biosight domain
     */
    public static final String BIOSIGHT_DOMAIN_DEFAULT = "staging-sandbox.test-server.example";
    /**
     * The URL parameter Id associated with the default exam title in SmartView
     */
    public static final String TITLE_PARAMETER = "title";
    /**
     * The URL parameter Id associated with the default instructions for the exam in SmartView
     */
    public static final String DESCRIPTION_PARAMETER = "description";
    /**
     * The URL parameter Id associated with the description type (0=plain,1=html) in SmartView
     */
    public static final String DESCRIPTION_TYPE_PARAMETER = "descriptiontype";
    /**
     * The URL parameter Id associated with the default exam iroles setting in SmartView
     */
    public static final String IROLES_PARAMETER = "iroles";
    /**
     * The URL parameter Id associated with the default exam mode setting in SmartView
     */
    public static final String MODE_PARAMETER = "mode";
    /**
     * The URL parameter Id associated with the default exam identification mode setting in SmartView
     */
    public static final String IDMODE_PARAMETER = "idmode";
    /**
     * The URL parameter Id associated with the default exam allow unlimited setting in SmartView
     */
    public static final String ALLOW_UNLIMITED = "allowunlimited";
    /**
     * The false data value used with the iroles, mode, and Allow unlimited session settings
     */
    public static final String DATA_FALSE = "false";
    /**
     * The true data value used with various session settings
     */
    public static final String DATA_TRUE = "true";
    /**
     * The URL parameter Id associated with the default exam gradebook setting in SmartView
     */
    public static final String GRADEBOOK_PARAMETER = "gradebook";
    /**
     * The URL parameter Id associated with the debug setting
     */
    public static final String DEBUG_PARAMETER = "debug";
    /**
     * The URL parameter Id associated with the default from render tests settings in SmartView
     */
    public static final String TESTS_PARAMETER = "render";
    /**
     * The URL parameter Id associated with the default from enable tests settings in SmartView
     */
    public static final String TEST_BEGIN_PARAMETER = "defaultenable";
    /**
     * The URL parameter Id associated with the default from test users settings in SmartView
     */
    public static final String TEST_USERS_PARAMETER = "testusers";
    /**
     * The URL parameter Id associated with the default from disable tests settings in SmartView
     */
    public static final String TEST_END_PARAMETER = "testend";
    /**
     * The URL parameter Id associated with the default from course enable settings in SmartView
     */
    public static final String COURSE_ENABLE_PARAMETER = "courseenable";
    /**
     * The URL parameter Id associated with the default from force course settings in SmartView
     */
    public static final String FORCE_COURSE_PARAMETER = "forcecourse";
    /**
     * The URL parameter Id associated with the default from force course per session settings in SmartView
     */
    public static final String FORCE_COURSE_PER_SESSION_PARAMETER = "forcecoursepersession";
    /**
     * The URL parameter Id associated with the default from reset settings in SmartView
     */
    public static final String RESET_PARAMETER = "reset";
    /**
     * The resource handle assigned to the Building Block content items
     */
    public static final String RESOURCE_HANDLE = "resource/x-bsi-biosig-id";
    /**
     * Flags the SmartView setup page that this is a call to create a new exam
     */
    public static final String MODE_NEW = "new";
    /**
     * Flags the SmartView setup page that this is a call to modify an existing exam
     */
    public static final String MODE_MODIFY = "modify";
    /**
     * The URL parameter Id associated with the Session Data Parameter when manual settings are desired
     */
    public static final String SESSION_DATA_PARAMETER = "d1";
    /**
     * The URL parameter Id associated with the Name Data Parameter when manual settings are desired
     */
    public static final String NAME_DATA_PARAMETER = "d2";
    /**
     * The URL parameter Id associated with the Course Id Data Parameter when manual settings are desired
     */
    public static final String COURSEID_DATA_PARAMETER = "d3";
    /**
     * The URL parameter Id associated with the Instructor Last Name Data Parameter when manual settings are desired
     */
    public static final String INSTRUCTOR_DATA_PARAMETER = "d4";
    /**
     * The URL parameter Id associated with the Data Parameter used to pass through to the test when manual settings are desired
     */
    public static final String DATA_DATA_PARAMETER = "d5";
    /**
     * The error codes returned from the test server
     */
    public static Map<String, String> errorCodes = new HashMap<String, String>() {
        // HashMap is Serializable, and this map is an anonymous subclass filled by an instance
        // initializer, so the subclass declares its own serialVersionUID. The map is built once,
        // when Constants is initialised. Keys are the codes as strings, so a lookup must use the
        // text "120", not the number 120, and an unknown code gives null from get.
        private static final long serialVersionUID = 1L;

        {
            // Code "100" means no error; every other entry describes a failure. Codes run from 100
            // to 250 in steps of 10.
            put("100", "None");
            put("110", "Unknown error");
            // The shared code is the value sent under SHARED_CODE_PARAMETER.
            put("120", "Shared Code not authorized");
            put("130", "License error");
            put("140", "System ID not found");
            put("150", "Customer ID not found");
            put("160", "Locale Code not found");
            put("170", "New Window not found");
            put("180", "Login ID not found");
            // The course title sent as the name (d2) is capped at MAX_NAME_LENGTH, 36 characters.
            put("190", "First Name not found");
            put("200", "Last Name not found");
            put("210", "Email address not found");
            put("220", "Internal server error");
            put("230", "User profile frozen");
            put("240", "User profile locked");
            // Times exchanged with the server use DATE_FORMAT in the UTC TIME_ZONE, with a literal
            // trailing 'Z'. MAX_TIMESTAMP_DIFF allows 600000 ms, that is 10 minutes, of clock
            // difference.
            put("250", "Timestamp not accepted");
        }
    };
    /**
     * The AES key size to use for encryption
     */
    public static final int KEY_SIZE = 128;
    /**
     * The timeout  value to use when contacting the test server
     */
    public static final int TIMEOUT = 30000;
    /**
     * The amount of time allowed between what this server thinks the time is and what a server that receives data from this server thinks it should be.
     * This value is in milliseconds
     */
    public static final long MAX_TIMESTAMP_DIFF = 600000;
    /**
     * The category that will be assigned to columns created by the Biometric Signature ID Building Block
     */
    public static final String COLUMN_CATEGORY = "BSI";
    /**
     * The description that will be assigned to columns created by the Biometric Signature ID Building Block
     */
    public static final String COLUMN_DESCRIPTION = "This category is assigned to all columns created by the Biometric Signature ID Building Block";
    /**
     * The setting to use when displaying the test in a new tab or window in SmartView
     */
    public static final String NEW_WINDOW_SETTING = "false";
    /**
     * The date format to use when communicating with the test server or storing dates in the database
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * The time zone to use when communicating with the test server or storing dates in the database
     */
    public static final String TIME_ZONE = "UTC";
    /**
     * The Session key that stores the locale of the user
     */
    public static final String LOCALE_ATTRIBUTE = "browser.session.locale";
    /**
     * The xml tag name associated with the session's status setting
     */
    public static final String XML_STATUS = "STATUS";
    /**
     * The response value indicating a success
     */
    public static final String XML_SUCCESS = "Success";
    /**
     * The redirect URL obtained from the test server
     */
    public static final String XML_REDIRECT = "REDIRECT";
    /**
     * The error message string obtained from the test server
     */
    public static final String XML_MESSAGE = "MESSAGE";
    /**
     * The default session value stored in the database field
     */
    public static final String SESSION_VALUE = "Default";
    /**
     * The maximum length of a User's first or last name to use when sending this name off to the test server
     */
    public static final int MAX_NAME_LENGTH = 36;
    /**
     * The minimum number of test questions that must be allowed when sending a request to the test server
     */
    public static final int MIN_TEST_QUESTIONS = 10;
}
