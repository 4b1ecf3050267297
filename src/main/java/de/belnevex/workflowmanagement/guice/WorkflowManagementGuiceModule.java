/*
 * Wires the workflow classes into Guice. Each handler interface is bound to its implementation,
 * and assisted-inject factories are installed that build per-id domain objects by mixing a
 * caller-supplied id with injected services. It also binds a single Flowable process engine and a
 * single connection wrapping the given data server. Every binding is set up in configure, which
 * Guice runs once when an injector is created from this module. As a result, each new injector
 * gets its own engine and connection.
 */
package de.belnevex.workflowmanagement.guice;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.InstanceHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModel;
import de.belnevex.emps.server.dataModel.workflowmanagement.model.ProcessModelHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.ProcessHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.TaskHandler;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;
import de.belnevex.workflowmanagement.instance.InstanceFactory;
import de.belnevex.workflowmanagement.instance.InstanceHandlerImpl;
import de.belnevex.workflowmanagement.instance.InstanceImpl;
import de.belnevex.workflowmanagement.model.ProcessModelFactory;
import de.belnevex.workflowmanagement.model.ProcessModelHandlerImpl;
import de.belnevex.workflowmanagement.model.ProcessModelImpl;
import de.belnevex.workflowmanagement.process.ProcessFactory;
import de.belnevex.workflowmanagement.process.ProcessHandlerImpl;
import de.belnevex.workflowmanagement.process.ProcessImpl;
import de.belnevex.workflowmanagement.task.TaskHandlerImpl;
import de.belnevex.workflowmanagement.task.UsertaskFactory;
import de.belnevex.workflowmanagement.task.UsertaskImpl;
import de.belnevex.workflowmanagement.util.DataServerConnection;
import de.belnevex.workflowmanagement.util.DataServerConnectionImpl;
import de.belnevex.workflowmanagement.util.PersonConverter;
import de.belnevex.workflowmanagement.util.PersonConverterImpl;
import de.belnevex.workflowmanagement.util.RightsHelper;
import de.belnevex.workflowmanagement.util.RightsHelperImpl;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngineConfiguration;

public class WorkflowManagementGuiceModule extends AbstractModule {

    /**
     * Stored as given. It is used only when configure builds the connection.
     */
    private final DataServer dataServer;

    public WorkflowManagementGuiceModule(DataServer dataServer) {
        this.dataServer = dataServer;
    }

    @Override
    protected void configure() {

        // These bindings have no scope, so each injection creates a new handler.
        // WorkflowManagementImpl requests each handler once and keeps it.
        bind(ProcessModelHandler.class).to(ProcessModelHandlerImpl.class);
        bind(ProcessHandler.class).to(ProcessHandlerImpl.class);
        bind(InstanceHandler.class).to(InstanceHandlerImpl.class);
        bind(TaskHandler.class).to(TaskHandlerImpl.class);

        bind(RightsHelper.class).to(RightsHelperImpl.class);
        bind(PersonConverter.class).to(PersonConverterImpl.class);

        // FactoryModuleBuilder generates the ProcessFactory implementation. Each factory call
        // constructs a ProcessImpl, passing the factory method's arguments as assisted parameters
        // and injecting the rest. The fully qualified name avoids a clash with java.lang.Process.
        install(new FactoryModuleBuilder().
                implement(de.belnevex.emps.server.dataModel.workflowmanagement.process.Process.class, ProcessImpl.class).
                build(ProcessFactory.class));
        // createInstance(id) produces an InstanceImpl that receives the id as its @Assisted("id")
        // argument. Both annotation names must match for Guice to accept the factory.
        install(new FactoryModuleBuilder().
                implement(Instance.class, InstanceImpl.class).
                build(InstanceFactory.class));
        install(new FactoryModuleBuilder().
                implement(Usertask.class, UsertaskImpl.class).
                build(UsertaskFactory.class));
        install(new FactoryModuleBuilder().
                implement(ProcessModel.class, ProcessModelImpl.class).
                build(ProcessModelFactory.class));

        // The engine is built right here, while configure runs, from Flowable's default
        // configuration resource. toInstance then makes this one engine shared by every handler,
        // factory product and query made through this injector.
        bind(ProcessEngine.class).toInstance(ProcessEngineConfiguration.
                createProcessEngineConfigurationFromResourceDefault().
                buildProcessEngine());

        // A single connection instance is shared by all injected objects, for example every
        // InstanceImpl resolving its linked object.
        bind(DataServerConnection.class).toInstance(new DataServerConnectionImpl(dataServer));
    }
}
