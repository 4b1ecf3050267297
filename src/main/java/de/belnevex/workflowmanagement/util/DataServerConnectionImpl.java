/*
 * Adapts the injected DataServer to Optional results, so a null from getObject becomes an empty
 * Optional.
 */
package de.belnevex.workflowmanagement.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.DataServer;
import de.belnevex.emps.server.dataModel.Person;

import java.util.Optional;

public class DataServerConnectionImpl implements DataServerConnection {
    private final DataServer dataServer;

    @Inject
    public DataServerConnectionImpl(DataServer dataServer) {
        this.dataServer = dataServer;

        checkNotNull(dataServer, "DataServer null");
    }

    @Override
    public Optional<PersistentEMPSObject> getPersistentEMPSObject(long id) {
        PersistentEMPSObject object = dataServer.getObject(id);
        return Optional.ofNullable(object);
    }

    @Override
    public Optional<Person> getPerson(long id) {
        PersistentEMPSObject object = dataServer.getObject(id);
        // instanceof is false for null, so a missing object and an object of another type both
        // give an empty result. An ID that points to a non-person object yields empty rather than
        // a cast error.
        if (object instanceof Person) {
            return Optional.of((Person) object);
        }

        return Optional.empty();
    }

}
