// Stand-in for Minecraft 26.1's ProblemReporter: where problems met while saving data are reported.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> { };

    void report(String problem);
}
