// Stand-in for the UI framework's entity cache: the cache of one entity definition.
package oracle.jbo.server;

public class EntityCache {
    private final EntityDefImpl entityDef;

    EntityCache(EntityDefImpl entityDef) {
        this.entityDef = entityDef;
    }

    public EntityDefImpl getEntityDef() {
        return entityDef;
    }
}
