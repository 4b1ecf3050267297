/*
 * Checks how a process model saved straight into the Flowable repository appears through the
 * module's model handler. The test deploys the BPMN file, then saves a Model in the default
 * engine's repository, tagged with a category and tied to that process's deployment. It expects
 * the handler to report the model with that category and that process, and expects deleting the
 * model to drop both the model and the process from their handlers' lists.
 */
package de.belnevex.workflowmanagement.model;

import static de.belnevex.workflowmanagement.WorkflowManagementImplTest.BPMN_FILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.workflowmanagement.WorkflowManagementImpl;


import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.repository.Model;
import org.junit.Test;

public class ProcessModelTest {

    @Test
    public void modelOfAModellingToolIsListedWithItsProcessAndDeletedWithIt() throws Exception {
        WorkflowManagement workflowManagement = new WorkflowManagementImpl(new DataServer());
        Process process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, BPMN_FILE);

        // so speichert ein Modellierungswerkzeug sein Modell im Repository der Engine
        RepositoryService repositoryService = ProcessEngines.getProcessEngines().get(ProcessEngines.NAME_DEFAULT).getRepositoryService();
        Model model = repositoryService.newModel();
        // The category is stored as the enum's name, which must map back to ProcessCategory.PERSON
        // in the assertion below.
        model.setCategory(ProcessCategory.PERSON.name());
        // The process id is used here as a Flowable process definition id, and its deployment id
        // is what links the model to the process.
        model.setDeploymentId(repositoryService.getProcessDefinition(process.getId()).getDeploymentId());
        repositoryService.saveModel(model);

        ProcessModel processModel = workflowManagement.getProcessModelHandler().getAllProcessModels().stream()
                .filter(elem -> elem.getId().equals(model.getId())).findFirst().get();
        assertEquals(ProcessCategory.PERSON, processModel.getProcessCategory());
        assertTrue(processModel.getAllDeployedProcesses().contains(process));

        assertTrue(processModel.delete());

        assertTrue(workflowManagement.getProcessModelHandler().getAllProcessModels().stream()
                .noneMatch(elem -> elem.getId().equals(model.getId())));
        assertFalse(workflowManagement.getProcessHandler().getAllProcesses().contains(process));
    }
}
