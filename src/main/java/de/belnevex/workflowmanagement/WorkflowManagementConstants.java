/*
 * Holds the process-variable key under which an instance's linked domain object id is stored, and
 * the messages that the workflow classes pass to their null checks so a failed check names the
 * missing dependency.
 */
package de.belnevex.workflowmanagement;

public class WorkflowManagementConstants {

    /**
     * Key looked up in an instance's process variables; the value found under it is cast to Long
     * and passed to the data server connection.
     */
    public static final String PERSISTENT_EMPS_OBJECT_ID = "PERSISTENT_EMPS_OBJECT_ID";

    public static final String ID_NULL = "ID null";
    public static final String PERSON_NULL = "Person null";
    public static final String FILE_NULL = "File null";

    public static final String PROCESS_CATEGORY_NULL = "ProcessCategory null";
    public static final String FLOWABLE_PROCESS_ENGINE_NULL = "ProcessEngine null";

    public static final String RIGHTS_HELPER_NULL = "RightsHelper null";
    public static final String DATASERVER_CONNECTION_NULL = "DataServerConnection null";
    public static final String PERSON_CONVERTER_NULL = "PersonConverter null";
    public static final String PROCESS_FACTORY_NULL = "ProcessFactory null";

    public static final String INSTANCE_FACTORY_NULL = "InstanceFactory null";
    public static final String USERTASK_FACTORY_NULL = "UsertaskFactory null";
    public static final String PROCESS_MODEL_FACTORY_NULL = "ProcessModelFactory null";
    public static final String INSTANCE_NULL = "Instance null";

    /**
     * The private constructor blocks instantiation, so the class only serves its static fields.
     */
    private WorkflowManagementConstants() {

    }
}
