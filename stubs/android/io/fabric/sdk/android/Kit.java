// Stand-in for Fabric's Kit base class, which no registry here serves.
package io.fabric.sdk.android;

public abstract class Kit {
}
