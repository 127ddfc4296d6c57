/*
 * Builds a user, its tenants and its permission set from JSON. The constructor derives permissions
 * from the roles object. An owner with no roles gets one wildcard permission; otherwise each
 * role's permission list is parsed and merged per module. Permissions live in two parallel lists:
 * roleKeys holds module names and permissions holds the matching Permission at the same index, and
 * findPermission and addPermission depend on that pairing. Permission turns its read and write
 * flags into the create, read, update, delete and write checks that allows selects by numeric
 * type.
 */
package app.model2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLog;
import app.util.JsonWrapper;

public class User {
    private final long id;
    private final long tenantId;
    private final long createdAt;
    private final long registeredAt;
    private final String registrationClient;
    private final boolean hasTrial;
    private final boolean hasDemo;
    private final boolean isDemo;
    private boolean isOwner;
    private final boolean finishedOnboarding;
    private final boolean isAdminLogin;
    private final String firstName;
    private final String lastName;
    private final ArrayList<String> roleModules;
    /**
     * Parallel to permissions: roleKeys.get(i) is the module of permissions.get(i). addPermission
     * adds only modules not yet present.
     */
    private final ArrayList<String> roleKeys;
    private final ArrayList<Permission> permissions;
    private final String subscription;
    private final Tenant activeTenant;
    private final ArrayList<Tenant> tenants;

    public User(JSONObject obj) {
        final JsonWrapper data = new JsonWrapper(obj);
        this.id = data.getLong("id");
        this.tenantId = data.getLong("tenantId");
        this.createdAt = data.getTimestamp("createdAt");
        this.registeredAt = data.getTimestamp("registeredAt");
        this.registrationClient = data.getString("registrationClient");
        this.hasTrial = data.getBoolean("hasTrial");
        this.hasDemo = data.getBoolean("hasDemo");
        this.isDemo = data.getBoolean("isDemo");
        this.isOwner = data.getBoolean("isOwner");
        this.finishedOnboarding = data.getBoolean("finishedOnboarding");
        this.isAdminLogin = data.getBoolean("isAdminLogin");
        this.firstName = data.getString("firstName");
        this.lastName = data.getString("lastName");
        this.roleModules = new ArrayList<>();
        this.roleKeys = new ArrayList<>();
        this.permissions = new ArrayList<>();
        this.subscription = data.getString("subscription");
        this.activeTenant = new Tenant(data.getJsonObject("activeTenant"));
        this.tenants = Tenant.fromJsonArray(data.getJsonArray("tenants"));

        final JSONObject roleCollection = data.getJsonObject("roles");

        // isOwner here is only the JSON flag; an "OWNER" role key can also set it later inside
        // loadRoles. With no roles and no owner flag, the user has no permissions.
        if (roleCollection.length() == 0 && isOwner) {
            grantAll();
        } else if (roleCollection.length() > 0) {
            loadRoles(roleCollection);
        } else {
            if (AppLog.isLoggingEnabled()) AppLog.warn("User", "load() - no roles found, no permissions available!");
        }
    }

    /**
     * Keeps roleKeys in descending string order by inserting before the first key that sorts below
     * the new module, or appending when none does. For example, with keys ["SALES", "ORDERS"],
     * adding "PRODUCTS" inserts at index 1, giving ["SALES", "PRODUCTS", "ORDERS"].
     */
    private void addPermission(final Permission p) {
        if (roleKeys.contains(p.getModule()))
            return;

        int index = -1;

        for (final String m : roleKeys) {
            if (p.getModule().compareTo(m) > 0) {
                index = roleKeys.indexOf(m);
                break;
            }
        }

        if (index < 0) {
            permissions.add(p);
            roleKeys.add(p.getModule());
        } else {
            permissions.add(index, p);
            roleKeys.add(index, p.getModule());
        }
    }

    private Permission findPermission(final String module) {
        final int i = roleKeys.indexOf(module);
        return i >= 0 ? permissions.get(i) : null;
    }

    private void loadRoles(final JSONObject roles) {
        final Iterator<String> iter = roles.keys();
        boolean hasSettings = false;

        while (iter.hasNext()) {
            final String moduleName = iter.next();

            if (moduleName.equals("OWNER")) {
                this.isOwner = true;
            }

            this.roleModules.add(moduleName);

            // A module repeated across roles is merged into the existing Permission, so its rights
            // are the union of all roles that grant it.
            for (final Permission p : parsePermissions(roles.optJSONArray(moduleName))) {
                final Permission same = findPermission(p.getModule());

                if (same != null) {
                    same.merge(p);
                } else {
                    addPermission(p);
                }

                // The first module starting with SETTINGS, other than "SETTINGS/" itself, adds a
                // read-only "SETTINGS/" entry once. An explicit "SETTINGS/" only marks that entry
                // as present, and a later explicit one merges into the added entry.
                if (!p.getModule().equals("SETTINGS/")) {
                    if (!hasSettings && p.getModule().startsWith("SETTINGS")) {
                        addPermission(new Permission("SETTINGS/", true, false));
                        hasSettings = true;
                    }
                } else {
                    hasSettings = true;
                }
            }
        }
    }

    /**
     * Appends the wildcard permission with read and write, without the ordering or duplicate
     * checks of addPermission.
     */
    public void grantAll() {
        permissions.add(new Permission(".*", true, true));
        roleKeys.add(".*");
    }

    protected ArrayList<Permission> parsePermissions(final JSONArray array) {
        ArrayList<Permission> list = new ArrayList<>();
        if (array != null) {
            for (int i=0; i<array.length(); ++i) {
                final JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(new Permission(obj));
                }
            }
        }
        return list;
    }

    public Tenant getActiveTenant() {
        return activeTenant;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Inserts a space only when both names are non-empty, so "Ann" with an empty last name gives
     * "Ann".
     */
    public String getFullName() {
        return firstName + (firstName.isEmpty() || lastName.isEmpty() ? "" : " ") + lastName;
    }

    public ArrayList<Permission> getPermissions() {
        return permissions;
    }

    public long getTenantId() {
        return tenantId;
    }

    public ArrayList<Tenant> getTenants() {
        return tenants;
    }

    public boolean hasDemo() {
        return hasDemo;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public static class PermissionType {
        public static String nameOf(final int type) {
            switch (type) {
                case 1: return "CREATE";
                case 2: return "READ";
                case 3: return "UPDATE";
                case 4: return "DELETE";
                case 5: return "WRITE";
                default: return "UNKNOWN";
            }
        }
    }

    public static class Permission {
        private final String module;
        private final boolean wildcard;
        private boolean readable;
        private boolean writable;

        /**
         * Missing keys fall back to the optString and optBoolean defaults: an empty module and
         * false flags.
         */
        public Permission(final JSONObject data) {
            this(data.optString("module"), data.optBoolean("read"), data.optBoolean("write"));
        }

        /**
         * Rights only grow: each flag becomes the OR of both sides, subject to the module check in
         * the setters.
         */
        public void merge(final Permission other) {
            setReadable(readable || other.isReadable());
            setWritable(writable || other.isWritable());
        }

        /**
         * The type codes are the ones PermissionType.nameOf names, 1 to 5. Create, update, delete
         * and write all map to the write flag, and unknown codes are denied.
         */
        public boolean allows(final int type) {
            switch (type) {
                case 1: return canCreate();
                case 2: return canRead();
                case 3: return canUpdate();
                case 4: return canDelete();
                case 5: return canWrite();
                default: return false;
            }
        }

        public void setReadable(boolean readable) {
            // For this one module value the flag never changes after construction, so merge has no
            // effect on it.
            if (!"-------".equals(module)) {
                this.readable = readable;
            }
        }

        public void setWritable(boolean writable) {
            if (!"-------".equals(module)) {
                this.writable = writable;
            }
        }

        public Permission(String module, boolean read, boolean write) {
            // A trailing ".*" is stripped from longer names, so "SALES.*" becomes "SALES" and then
            // matches by prefix. A bare ".*" is kept and marks the wildcard. Write access implies
            // read access.
            this.module = module.endsWith(".*") && module.length() > 2 ? module.substring(0, module.length() - 2) : module;
            this.wildcard = module.equals(".*");
            this.readable = read || write;
            this.writable = write;
        }

        public boolean canCreate() {
            return writable;
        }

        public boolean canWrite() {
            return writable;
        }

        public boolean canRead() {
            return readable;
        }

        public boolean canUpdate() {
            return writable;
        }

        public boolean canDelete() {
            return writable;
        }

        public String getModule() {
            return module;
        }

        public boolean isReadable() {
            return readable;
        }

        public boolean isWritable() {
            return writable;
        }

        public boolean isWildcard() {
            return wildcard;
        }

        /**
         * A plain prefix test: module "SALES" matches "SALES/orders" and also "SALESX". The
         * wildcard matches every resource.
         */
        public boolean matches(String resource) {
            return wildcard || resource.startsWith(module);
        }

        @Override
        public String toString() {
            return String.format("Permission{%s%s '%s'}\n", readable ? "r" : "-", writable ? "w" : "-", module);
        }
    }

}
