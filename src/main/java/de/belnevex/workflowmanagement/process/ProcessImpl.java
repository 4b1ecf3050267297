package de.belnevex.workflowmanagement.process;

import static de.belnevex.workflowmanagement.WorkflowManagementConstants.PERSISTENT_EMPS_OBJECT_ID;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.workflowmanagement.instance.InstanceFactory;
import de.belnevex.workflowmanagement.util.PersonConverter;
import de.belnevex.workflowmanagement.util.RightsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.flowable.bpmn.converter.BpmnXMLConverter;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.engine.runtime.ProcessInstance;

@SuppressWarnings("Duplicates")
public class ProcessImpl implements Process {

    private final ProcessEngine flowableProcessEngine;
    private final InstanceFactory instanceFactory;
    private final RightsHelper rightsHelper;
    private final PersonConverter personConverter;

    private final String id;

    @Inject
    public ProcessImpl(ProcessEngine flowableProcessEngine, InstanceFactory instanceFactory, RightsHelper rightsHelper, PersonConverter personConverter, @Assisted("id") String id) {

        this.flowableProcessEngine = flowableProcessEngine;
        this.instanceFactory = instanceFactory;
        this.rightsHelper = rightsHelper;
        this.personConverter = personConverter;
        this.id = id;

        Preconditions.checkNotNull(flowableProcessEngine, "ProcessEngine null");
        Preconditions.checkNotNull(instanceFactory, "InstanceFactory null");
        Preconditions.checkNotNull(rightsHelper, "RightsHelper null");
        Preconditions.checkNotNull(personConverter, "PersonConverter null");
        Preconditions.checkNotNull(id, "ID null");
    }

    /**
     * Read fresh from the repository on every call, so name, version and suspension state follow
     * engine changes.
     */
    private ProcessDefinition getFlowablePendant() {
        return flowableProcessEngine.getRepositoryService().getProcessDefinition(getId());
    }

    @Override
    public String getId() {

        return id;
    }

    /**
     * Liefert den Namen des {@link Process}s.
     *
     * @return den Namen des {@link Process}s.
     */
    @Override
    public String getName() {

        return getFlowablePendant().getName();
    }

    /**
     * Liefert die Beschreibung des {@link Process}s.
     *
     * @return die Beschreibung des {@link Process}s.
     */
    @Override
    public String getDescription() {
        return getFlowablePendant().getDescription();
    }

    /**
     * Liefert die aktuelle Version des {@link Process}s.
     *
     * @return die aktuelle Version des {@link Process}s.
     */
    @Override
    public int getVersion() {

        return getFlowablePendant().getVersion();
    }

    /**
     * Liefert die Kategorie des {@link Process}s.
     *
     * @return die Kategorie des {@link Process}s.
     */
    @Override
    public ProcessCategory getProcessCategory() {

        String category = getFlowablePendant().getCategory();
        // Throws if the category is null or is not an enum constant name.
        return ProcessCategory.valueOf(category);
    }

    /**
     * Zeigt an, ob der {@link Process} aktiv (lauffähig) ist.
     *
     * @return von true für einen aktiven {@link Process}, ansonsten false.
     */
    @Override
    public boolean isActive() {

        // A suspended definition cannot start new instances, so active means not suspended.
        return !getFlowablePendant().isSuspended();
    }

    /**
     * Setzt bzw. entfernt den aktiven-Status des {@link Process}s.
     *
     * @param active true um den aktiven-Status zu setzen, ansonsten false.
     */
    @Override
    public void setActive(boolean active) {

        // These overloads act on this definition id only. Instances that are already running are
        // neither suspended nor activated.
        if (active)
            flowableProcessEngine.getRepositoryService().activateProcessDefinitionById(getId());
        else
            flowableProcessEngine.getRepositoryService().suspendProcessDefinitionById(getId());
    }

    /**
     * Zeigt an, ob der {@link Process} gelöscht werden kann.
     *
     * @return von true für einen löschbaren {@link Process}, ansonsten false.
     */
    @Override
    public boolean canDelete() {

        // Deletion is blocked as soon as any past or current instance is recorded.
        return !hasInstances();
    }

    /**
     * Löscht den {@link Process}.
     *
     * @return von true für einen gelöschten {@link Process}, ansonsten false.
     */
    @Override
    public boolean delete() {

        if (canDelete()) {
            forceDelete();
            return true;
        }
        return false;
    }

    private void forceDelete() {

        // Removes the whole deployment, including any other definitions and resources it contains.
        flowableProcessEngine.getRepositoryService().deleteDeployment(getFlowablePendant().getDeploymentId());
    }

    /**
     * Zeigt an, ob der {@link Process} historische oder aktive Instanzen besitzt.
     *
     * @return von true für einen {@link Process} mit Instanzen, ansonsten false.
     */
    @Override
    public boolean hasInstances() {

        // Historic instances cover both running and finished ones, so a count above zero means the
        // process was started at least once.
        long instanceCount = flowableProcessEngine.getHistoryService().createHistoricProcessInstanceQuery().processDefinitionId(getId()).count();
        return instanceCount > 0;
    }

    /**
     * Liefert alle Instanzen des {@link Process}es.
     *
     * @return eine Liste aller Instanzen des {@link Process}es.
     */
    @Override
    public List<Instance> getAllInstances() {

        // This includes finished instances. getActiveInstances returns only the running ones.
        return flowableProcessEngine.getHistoryService().createHistoricProcessInstanceQuery().processDefinitionId(getId()).list().stream()
                .map(elem -> instanceFactory.createInstance(elem.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Liefert alle aktiven Instanzen des {@link Process}es.
     *
     * @return eine Liste aller aktiven Instanzen des {@link Process}es.
     */
    @Override
    public List<Instance> getActiveInstances() {

        return flowableProcessEngine.getRuntimeService().createProcessInstanceQuery().processDefinitionId(getId()).list().stream()
                .map(elem -> instanceFactory.createInstance(elem.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Zeigt an, ob für das übergebene {@link Person Objekt} und das übergebene {@link PersistentEMPSObject} eine Instanz des {@link Process}es erzeugt und gestartet werden kann.
     *
     * @param person             das {@link Person} Objekt, für welches eine Instanz gestartet werden soll
     * @param persistentEMPSObject das von der Instanz zu überwachende {@link PersistentEMPSObject}
     * @return von true für einen {@link Process}, welcher für das {@link Person} und das {@link PersistentEMPSObject} startbar ist, ansonsten false.
     */
    @Override
    public boolean canCreateInstance(Person person, PersistentEMPSObject persistentEMPSObject) {

        // The checks stop at the first failure: suspension first, then the class fit, then the
        // rights lookup.
        if (!isActive())
            return false;

        // The object may be a subclass of the category's executable class. A null object throws
        // here.
        if (!getProcessCategory().getExecutableOnClass().isAssignableFrom(persistentEMPSObject.getClass()))
            return false;

        if (!rightsHelper.canCreateInstance(person, this, persistentEMPSObject))
            return false;

        return true;
    }

    /**
     * Erzeugt eine neue Instanz des {@link Process}es und startet diese.
     *
     * @param person             das {@link Person} Objekt, für welches die Instanz gestartet wird
     * @param persistentEMPSObject das von der Instanz zu überwachende {@link PersistentEMPSObject}
     * @return die neue Instanz des {@link Process}es
     */
    @Override
    public Instance createInstance(Person person, PersistentEMPSObject persistentEMPSObject) {

        Map<String, Object> variables = new HashMap<>();
        // The instance stores only the object's id under this variable name, not the object
        // itself.
        variables.put(PERSISTENT_EMPS_OBJECT_ID, persistentEMPSObject.getId());

        // Flowable vermerkt als Starter der Instanz den angemeldeten Benutzer des Threads
        flowableProcessEngine.getIdentityService().setAuthenticatedUserId(personConverter.convertPersonToId(person).orElse(null));
        // If the person converts to no id, the instance starts without a recorded starter.
        try {
            // Starts this exact definition version, not the latest version of its key. A suspended
            // definition makes Flowable throw.
            ProcessInstance processInstance = flowableProcessEngine.getRuntimeService().startProcessInstanceById(getId(), variables);
            return instanceFactory.createInstance(processInstance.getId());
        } finally {
            // Resetting in finally keeps the thread-bound user from leaking into later engine
            // calls on this thread, even when the start throws.
            flowableProcessEngine.getIdentityService().setAuthenticatedUserId(null);
        }
    }

    /**
     * Liefert den {@link Process}, als BPMN-XML-Datei.
     *
     * @return die BPMN-XML-Datei, welche den {@link Process} definiert.
     */
    @Override
    public byte[] getAsXml() {

        // The XML is regenerated from the parsed model, so its formatting may differ from the
        // deployed file.
        BpmnModel bpmnModel = flowableProcessEngine.getRepositoryService().getBpmnModel(getFlowablePendant().getId());
        return new BpmnXMLConverter().convertToXML(bpmnModel);
    }


    /**
     * Hash and equality use only the definition id, so two wrappers for the same id are equal.
     */
    @Override
    public int hashCode() {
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
        // The class must match exactly, so a subclass instance is never equal to a ProcessImpl.
        if (getClass() != obj.getClass())
            return false;
        ProcessImpl other = (ProcessImpl) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
}
