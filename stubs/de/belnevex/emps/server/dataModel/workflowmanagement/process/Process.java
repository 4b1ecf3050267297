/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel.workflowmanagement.process;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.instance.Instance;

import java.util.List;

public interface Process {

    String getId();

    String getName();

    String getDescription();

    int getVersion();

    ProcessCategory getProcessCategory();

    boolean isActive();

    void setActive(boolean active);

    boolean canDelete();

    boolean delete();

    boolean hasInstances();

    List<Instance> getAllInstances();

    List<Instance> getActiveInstances();

    boolean canCreateInstance(Person person, PersistentEMPSObject persistentEMPSObject);

    Instance createInstance(Person person, PersistentEMPSObject persistentEMPSObject);

    byte[] getAsXml();
}
