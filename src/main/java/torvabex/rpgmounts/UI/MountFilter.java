package torvabex.rpgmounts.UI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import torvabex.rpgmounts.network.PacketMountListResponse;

/**
 * Holds the menu's filter state (ground, aquatic and flying mounts shown or hidden, sort order)
 * and applies it, together with the search text, to the list of mounts received from the server.
 */
public class MountFilter {

    /**
     * Order in which the mounts are listed.
     */
    public enum SortType { BY_NAME, BY_SPEED }

    private static final Comparator<PacketMountListResponse.MountInfo> BY_NAME =
            Comparator.comparing(MountFilter::nameOf, String.CASE_INSENSITIVE_ORDER);

    private static final Comparator<PacketMountListResponse.MountInfo> BY_SPEED =
            Comparator.comparingDouble(PacketMountListResponse.MountInfo::speedModifier).reversed().thenComparing(BY_NAME);

    private boolean filterGround = true;
    private boolean filterAquatic = true;
    private boolean filterFlying = true;
    private SortType sortType = SortType.BY_NAME;

    /** Shows or hides ground mounts. */
    public void toggleFilterGround() {
        filterGround = !filterGround;
    }

    /** Shows or hides aquatic mounts. */
    public void toggleFilterAquatic() {
        filterAquatic = !filterAquatic;
    }

    /** Shows or hides flying mounts. */
    public void toggleFilterFlying() {
        filterFlying = !filterFlying;
    }

    /** @return true if ground mounts are shown. */
    public boolean isFilterGround() {
        return filterGround;
    }

    /** @return true if aquatic mounts are shown. */
    public boolean isFilterAquatic() {
        return filterAquatic;
    }

    /** @return true if flying mounts are shown. */
    public boolean isFilterFlying() {
        return filterFlying;
    }

    /** @return the current sort order. */
    public SortType getSortType() {
        return sortType;
    }

    /** Switches between sorting by name and by speed. */
    public void toggleSortType() {
        sortType = (sortType == SortType.BY_NAME) ? SortType.BY_SPEED : SortType.BY_NAME;
    }

    /**
     * Builds the list to display: the mounts whose type is shown and whose name contains the query
     * (ignoring case; a blank query keeps every mount), sorted by name, or by speed (fastest first, then name).
     *
     * @param all every mount received from the server.
     * @param query the search text.
     * @return a new filtered and sorted list.
     */
    public List<PacketMountListResponse.MountInfo> applyFiltersAndSort(List<PacketMountListResponse.MountInfo> all, String query) {
        final String needle = (query == null || query.isBlank()) ? "" : query.toLowerCase(Locale.ROOT);
        List<PacketMountListResponse.MountInfo> result = new ArrayList<>();
        for (PacketMountListResponse.MountInfo info : all) {
            if (isTypeShown(info.mountType()) && nameOf(info).toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(info);
            }
        }
        result.sort(sortType == SortType.BY_SPEED ? BY_SPEED : BY_NAME);
        return result;
    }

    /**
     * Tells whether mounts of this type are shown; an empty or unknown type counts as GROUND.
     */
    private boolean isTypeShown(String mountType) {
        String type = (mountType == null) ? "" : mountType.toUpperCase(Locale.ROOT);
        return switch (type) {
            case "AQUATIC" -> filterAquatic;
            case "FLYING" -> filterFlying;
            default -> filterGround;
        };
    }

    private static String nameOf(PacketMountListResponse.MountInfo info) {
        return info.customName() != null ? info.customName() : "";
    }
}
