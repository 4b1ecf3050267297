/*
 * Represents one Flowable process instance through its id alone and reads all other data from the
 * engine on each call. The runtime service answers whether the instance is running and which tasks
 * are open. The history service supplies the process definition, the variables and every task. The
 * linked domain object is found through a process variable holding a Long id, which the data
 * server connection resolves. Equality and hash code depend only on the id, so two objects for the
 * same id are interchangeable.
 */
package de.belnevex.workflowmanagement.instance;

import static de.belnevex.workflowmanagement.WorkflowManagementConstants.DATASERVER_CONNECTION_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.FLOWABLE_PROCESS_ENGINE_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.ID_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PERSISTENT_EMPS_OBJECT_ID;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PROCESS_FACTORY_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.RIGHTS_HELPER_NULL;
import static de.belnevex.workflowmanagement.WorkflowManagementConstants.USERTASK_FACTORY_NULL;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;
import de.belnevex.workflowmanagement.process.ProcessFactory;
import de.belnevex.workflowmanagement.task.UsertaskFactory;
import de.belnevex.workflowmanagement.util.DataServerConnection;
import de.belnevex.workflowmanagement.util.RightsHelper;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.history.HistoricProcessInstance;
import org.flowable.engine.runtime.ProcessInstance;

public class InstanceImpl implements Instance {

    private final ProcessEngine flowableProcessEngine;

    private final DataServerConnection dataServerConnection;

    private final ProcessFactory processFactory;
    private final UsertaskFactory usertaskFactory;

    /**
     * The id is the only state kept. Every other answer is fetched fresh, so results can change
     * between calls as the process advances.
     */
    private final String id;

    /**
     * The id is the assisted argument from InstanceFactory.createInstance, and the other
     * parameters are injected. Each parameter is null-checked.
     */
    @Inject
    public InstanceImpl(ProcessEngine flowableProcessEngine,
            DataServerConnection dataServerConnection,
            ProcessFactory processFactory,
            UsertaskFactory usertaskFactory,
            RightsHelper rightsHelper,
            @Assisted("id") String id) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.dataServerConnection = dataServerConnection;
        this.processFactory = processFactory;
        this.usertaskFactory = usertaskFactory;
        this.id = id;

        Preconditions.checkNotNull(flowableProcessEngine, FLOWABLE_PROCESS_ENGINE_NULL);
        Preconditions.checkNotNull(dataServerConnection, DATASERVER_CONNECTION_NULL);
        Preconditions.checkNotNull(processFactory, PROCESS_FACTORY_NULL);
        Preconditions.checkNotNull(usertaskFactory, USERTASK_FACTORY_NULL);
        Preconditions.checkNotNull(rightsHelper, RIGHTS_HELPER_NULL);
        Preconditions.checkNotNull(id, ID_NULL);
    }

    /**
     * singleResult returns null when no running instance has this id. isRunning and forceDelete
     * rely on that null.
     */
    private ProcessInstance getFlowablePendantFromRuntime() {
        return flowableProcessEngine.getRuntimeService().createProcessInstanceQuery().
                processInstanceId(getId()).
                singleResult();
    }

    /**
     * includeProcessVariables makes the historic instance carry its variables, which getVariables
     * reads. If the id is unknown to history, the result is null and getProcess or getVariables
     * throw NullPointerException.
     */
    private HistoricProcessInstance getFlowablePendantFromHistory() {
        return flowableProcessEngine.getHistoryService().createHistoricProcessInstanceQuery().
                processInstanceId(getId()).
                includeProcessVariables().
                singleResult();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public de.belnevex.emps.server.dataModel.workflowmanagement.process.Process getProcess() {
        // The process is built from the process definition id stored on the historic instance, so
        // this also works after the instance has ended.
        return processFactory.createProcess(getFlowablePendantFromHistory().getProcessDefinitionId());
    }

    @Override
    public Optional<PersistentEMPSObject> getObject() {
        // The variable must hold a Long, because any other type throws ClassCastException at the
        // cast. If the key is absent, null is passed on to the connection.
        Object variable = getVariables().get(PERSISTENT_EMPS_OBJECT_ID);
        return dataServerConnection.getPersistentEMPSObject((Long) variable);
    }

    @Override
    public boolean isRunning() {
        // Running means the instance still exists in the runtime service. An ended instance is
        // found only in history and yields false.
        return getFlowablePendantFromRuntime() != null;
    }

    @Override
    public Map<String, Object> getVariables() {
        return getFlowablePendantFromHistory().getProcessVariables();
    }

    @Override
    public List<Usertask> getAllUsertasks() {
        // Historic task instances include both completed and open tasks. For example, a process
        // with two finished tasks and one pending task yields three Usertasks here and one in
        // getActiveUsertasks.
        return flowableProcessEngine.getHistoryService().createHistoricTaskInstanceQuery().
                processInstanceId(getId()).
                list().stream().
                    map(elem -> usertaskFactory.createUsertask(elem.getId())).
                    collect(Collectors.toList());
    }

    @Override
    public List<Usertask> getActiveUsertasks() {
        // The task service holds only tasks that are not yet completed.
        return flowableProcessEngine.getTaskService().createTaskQuery().
                processInstanceId(getId()).
                list().stream().
                    map(elem -> usertaskFactory.createUsertask(elem.getId())).
                    collect(Collectors.toList());
    }

    @Override
    public boolean canDelete() {
        // Because this returns false, delete never reaches forceDelete and always returns false.
        return false;
    }

    @Override
    public boolean delete() {
        if(canDelete()) {
            forceDelete();
            return true;
        }
        return false;
    }

    @Override
    public void forceDelete() {
        // The runtime deletion runs only while the instance is still running, since Flowable
        // rejects deleting an unknown runtime instance. It must precede the history deletion,
        // because Flowable refuses to delete the history of a running instance.
        if(getFlowablePendantFromRuntime() != null) {
            flowableProcessEngine.getRuntimeService().deleteProcessInstance(getId(), "");
        }
        flowableProcessEngine.getHistoryService().deleteHistoricProcessInstance(getId());
    }

    @Override
    public int hashCode() {
        // The result is 31 + id.hashCode(). The constructor rejects a null id, so the zero branch
        // is not reached, and equal ids give equal hashes as equals requires.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing classes with getClass means an instance of a subclass is never equal to an
        // InstanceImpl, even with the same id.
        if (getClass() != obj.getClass())
            return false;
        InstanceImpl other = (InstanceImpl) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
}
