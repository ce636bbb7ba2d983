// Stand-in for Blackboard Learn's BbDatabaseDataSource: the H2 in-memory database of that name.
package blackboard.db.impl;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class BbDatabaseDataSource extends DriverManagerDataSource {
    public BbDatabaseDataSource(String name) {
        super("jdbc:h2:mem:" + name);
    }
}
