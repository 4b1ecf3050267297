/*
 * Stand-in for the EMPS server, the host that loads this module: a short example that does the host's part.
 * Usage: ExampleHost <bpmn file>
 */
package de.belnevex.emps.server;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessCategory;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;
import de.belnevex.workflowmanagement.WorkflowManagementImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.repository.Model;

public class ExampleHost {

    public static void main(String[] args) throws Exception {
        DataServer dataServer = new DataServer();
        Person starter = new Person(1);
        Person subject = new Person(2);
        dataServer.putObject(starter);
        dataServer.putObject(subject);

        WorkflowManagement workflowManagement = new WorkflowManagementImpl(dataServer);

        Process process = workflowManagement.getProcessHandler().createProcess(ProcessCategory.PERSON, new File(args[0]));
        System.out.println("Process " + process.getId() + ": " + process.getName() + " (" + process.getDescription()
                + "), version " + process.getVersion() + ", category " + process.getProcessCategory() + ", active " + process.isActive());
        System.out.println("Deployed processes: " + workflowManagement.getProcessHandler().getAllProcesses().size());

        Instance instance = process.createInstance(starter, subject);
        System.out.println("Instance " + instance.getId() + " of " + instance.getProcess().getId() + " on object "
                + instance.getObject().get().getId() + ", running " + instance.isRunning());
        for (Usertask usertask : instance.getActiveUsertasks()) {
            System.out.println("Active task " + usertask.getId() + ": " + usertask.getName() + " (" + usertask.getDescription() + ")");
        }

        // A modelling tool saves its models in the engine's repository.
        RepositoryService repositoryService = ProcessEngines.getProcessEngines().get(ProcessEngines.NAME_DEFAULT).getRepositoryService();
        Model model = repositoryService.newModel();
        model.setName("Review person");
        model.setMetaInfo("Someone reviews the data of a person.");
        model.setCategory(ProcessCategory.PERSON.name());
        model.setDeploymentId(repositoryService.getProcessDefinition(process.getId()).getDeploymentId());
        repositoryService.saveModel(model);
        repositoryService.addModelEditorSource(model.getId(), process.getAsXml());

        for (ProcessModel processModel : workflowManagement.getProcessModelHandler().getAllProcessModels()) {
            System.out.println("Process model " + processModel.getId() + ": " + processModel.getName() + " ("
                    + processModel.getDescription() + "), version " + processModel.getVersion() + ", category "
                    + processModel.getProcessCategory() + ", "
                    + new String(processModel.getAsXml(), StandardCharsets.UTF_8).length() + " characters of XML, deployed processes "
                    + processModel.getAllDeployedProcesses().size());
        }
    }
}
