/*
 * Assisted-inject factory that turns a process instance id into an Instance. Guice supplies the
 * other constructor arguments.
 */
package de.belnevex.workflowmanagement.instance;

import com.google.inject.assistedinject.Assisted;

import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;

public interface InstanceFactory {

    Instance createInstance(@Assisted("id") String id);
}
