/*
 * Entry point of the workflow management. It builds a Guice injector from a module, takes the four
 * workflow handlers out of it once during construction, and returns those same objects from its
 * getters. The DataServer constructor wraps the server in the default module, while the module
 * constructor lets a caller supply other bindings. All handlers come from one injector, so they
 * share the singletons that the module binds by instance.
 */
package de.belnevex.workflowmanagement;

import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.workflowmanagement.WorkflowManagement;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.InstanceHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModelHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.TaskHandler;
import de.belnevex.workflowmanagement.guice.WorkflowManagementGuiceModule;

public class WorkflowManagementImpl implements WorkflowManagement {

    /**
     * The injector is only used inside the constructor to resolve the handlers. Any dependency
     * they need is created or shared according to that module's bindings.
     */
    private final Injector injector;

    private final ProcessModelHandler processModelHandler;
    private final ProcessHandler processHandler;
    private final InstanceHandler instanceHandler;
    private final TaskHandler taskHandler;

    public WorkflowManagementImpl(AbstractModule guiceModule) {
        Preconditions.checkNotNull(guiceModule, "AbstractModule null");

        // Creating the injector runs the module's configure method. With the default module, this
        // is the point where the Flowable process engine gets built.
        injector = Guice.createInjector(guiceModule);

        processModelHandler = injector.getInstance(ProcessModelHandler.class);
        processHandler = injector.getInstance(ProcessHandler.class);
        instanceHandler = injector.getInstance(InstanceHandler.class);
        taskHandler = injector.getInstance(TaskHandler.class);

        // These checks fail construction with a named NullPointerException if a handler came back
        // null. Without them, the failure would appear later at a caller of a getter.
        Preconditions.checkNotNull(processModelHandler, "ProcessModelHandler null");
        Preconditions.checkNotNull(processHandler, "ProcessHandler null");
        Preconditions.checkNotNull(instanceHandler, "InstanceHandler null");
        Preconditions.checkNotNull(taskHandler, "TaskHandler null");
    }

    public WorkflowManagementImpl(DataServer dataServer) {
        // Delegates to the module constructor so both paths resolve the handlers the same way.
        this(new WorkflowManagementGuiceModule(dataServer));
    }

    @Override
    public ProcessModelHandler getProcessModelHandler() {
        return processModelHandler;
    }

    @Override
    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    @Override
    public InstanceHandler getInstanceHandler() {
        return instanceHandler;
    }

    @Override
    public TaskHandler getTaskHandler() {
        return taskHandler;
    }
}
