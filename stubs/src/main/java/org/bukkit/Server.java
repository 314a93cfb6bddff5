/*
 * Stand-in for a Minecraft server, not the real one (see README): it loads a plug-in jar the way a
 * server does (plugin.yml from the jar, its main class through a class loader on that jar),
 * enables it, turns console lines into the events and commands that a server would send the
 * plug-in, and disables it on "stop" or at the end of input. One tick passes after each line.
 * Every line it prints is kept in output; tests drive it through console(), as the console does.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    public final List<String> output = new ArrayList<>();
    private JavaPlugin plugin;

    /** java -jar stand-in.jar PLUGIN.jar: the data folder is plugins/NAME/ under the working directory. */
    public static void main(String[] args) throws Exception {
        Server server = start(new File(args[0]), new File("."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads the plug-in from its jar (or classes folder), with its data folder under root/plugins/, and enables it. */
    public static Server start(File pluginFile, File root) throws Exception {
        Server server = new Server();
        Bukkit.server = server;
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        YamlConfiguration yaml;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            yaml = YamlConfiguration.loadConfiguration(reader);
        }
        if (yaml.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((name, spec) -> {
                PluginCommand command = new PluginCommand(String.valueOf(name));
                server.commands.put(command.getName().toLowerCase(Locale.ROOT), command);
                if (spec instanceof Map<?, ?> map && map.get("aliases") instanceof List<?> aliases) {
                    aliases.forEach(alias -> server.commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command));
                }
            });
        }
        if (yaml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, spec) -> {
                // Only a default of true is recorded here, while Bukkit also honours op and not op
                // defaults for plugin.yml permissions.
                if (spec instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) {
                    server.defaultPermissions.add(String.valueOf(name));
                }
            });
        }
        String name = yaml.getString("name");
        server.plugin = (JavaPlugin) Class.forName(yaml.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        server.plugin.init(server, new PluginDescriptionFile(name, yaml.getString("version")), new File(root, "plugins/" + name));
        server.plugin.onEnable();
        return server;
    }

    public void stop() {
        plugin.onDisable();
    }

    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    /** Runs one console line (the table in the README), then one tick. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            run(words);
        } catch (RuntimeException exception) {
            print("Cannot run \"" + line.trim() + "\": " + exception);
        }
        scheduler.tick();
    }

    private void run(String[] words) {
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].startsWith("/")) {
            command(console, words, 0, false);
            return;
        }
        if (words[0].equals("join")) {
            join(words);
            return;
        }
        if (words[0].equals("wait")) {
            for (int tick = 1; tick < 20 * Integer.parseInt(words[1]); tick++) {
                scheduler.tick();
            }
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            command(online(words[0]), words, 1, false);
            return;
        }
        Player player = online(words[1]);
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
            }
            case "tab" -> command(player, words, 2, true);
            case "break" -> pluginManager.callEvent(new BlockBreakEvent(new Block(material(words[2])), player));
            case "kill" -> {
                EntityType type = EntityType.valueOf(words[2].toUpperCase(Locale.ROOT));
                // The death event gets an empty drop list, while a real mob death lists its loot.
                pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(type.name(), type, player), new ArrayList<>()));
            }
            case "pickup" -> {
                ItemStack stack = new ItemStack(material(words[2]), Integer.parseInt(words[3]));
                // Only the part that fits is added and the rest is lost, whereas a real server
                // leaves the remainder lying on the ground.
                int taken = Math.min(stack.getAmount(), inventory.room(stack));
                if (!pluginManager.callEvent(new EntityPickupItemEvent(player, new Item(stack), stack.getAmount() - taken)).isCancelled()) {
                    inventory.addItem(new ItemStack(stack.getType(), taken));
                }
            }
            case "craft" -> {
                player.closeInventory();
                Inventory grid = player.getOpenInventory().getTopInventory();
                ItemStack result = new ItemStack(material(words[2]), Integer.parseInt(words[3]));
                grid.setItem(0, result);
                if (!pluginManager.callEvent(new CraftItemEvent(player.getOpenInventory())).isCancelled()) {
                    inventory.addItem(result);
                }
                grid.setItem(0, null);
            }
            case "fish" -> {
                ItemStack caught = new ItemStack(material(words[2]));
                // The catch goes straight into the inventory instead of flying to the player as an
                // item entity.
                if (!pluginManager.callEvent(new PlayerFishEvent(player, new Item(caught), PlayerFishEvent.State.CAUGHT_FISH)).isCancelled()) {
                    inventory.addItem(caught);
                }
            }
            case "hold" -> inventory.setHeldItemSlot(Integer.parseInt(words[2]));
            case "use" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, inventory.getItemInMainHand(), EquipmentSlot.HAND));
            case "chest" -> player.openInventory(new Inventory(null, InventoryType.CHEST, 27, "Chest"));
            case "click" -> {
                InventoryView view = player.getOpenInventory();
                int raw = Integer.parseInt(words[2]);
                ClickType click = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                int hotbar = words.length > 4 ? Integer.parseInt(words[4]) : -1;
                Inventory clicked = view.getInventory(raw);
                // Only an uncancelled plain left click swaps slot and cursor here; shift, number
                // key, drop and double clicks change nothing even when allowed, whereas a real
                // server carries them out.
                if (!report("click", new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, raw, click, hotbar))
                    && click == ClickType.LEFT && clicked != null) {
                    ItemStack slotItem = clicked.getItem(view.convertSlot(raw));
                    clicked.setItem(view.convertSlot(raw), player.getItemOnCursor());
                    player.setItemOnCursor(slotItem);
                }
            }
            case "drag" -> {
                Set<Integer> rawSlots = Arrays.stream(words, 2, words.length).map(Integer::valueOf).collect(Collectors.toSet());
                // A drag is only reported: even when allowed, nothing is placed in the slots,
                // unlike on a real server.
                report("drag", new InventoryDragEvent(player.getOpenInventory(), player.getItemOnCursor(), rawSlots));
            }
            case "drop" -> {
                int slot = Integer.parseInt(words[2]);
                ItemStack stack = Objects.requireNonNull(inventory.getItem(slot), "slot " + slot + " is empty");
                if (!report("drop", new PlayerDropItemEvent(player, new Item(stack)))) {
                    inventory.setItem(slot, null);
                    player.getWorld().dropItemNaturally(player.getLocation(), stack);
                }
            }
            case "swap" -> {
                ItemStack mainHand = inventory.getItemInMainHand();
                ItemStack offHand = inventory.getItemInOffHand();
                if (!report("swap", new PlayerSwapHandItemsEvent(player, offHand, mainHand))) {
                    inventory.setItem(inventory.getHeldItemSlot(), offHand);
                    inventory.setItem(PlayerInventory.OFF_HAND, mainHand);
                }
            }
            case "die" -> {
                List<ItemStack> drops = new ArrayList<>(Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList());
                pluginManager.callEvent(new PlayerDeathEvent(player, drops));
                inventory.clear();
                print(player.getName() + " died");
                drops.forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
            }
            case "respawn" -> pluginManager.callEvent(new PlayerRespawnEvent(player));
            case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "show" -> show(player);
            default -> print("Unknown line: " + String.join(" ", words));
        }
    }

    private void join(String[] words) {
        Player player = players.computeIfAbsent(words[1].toLowerCase(Locale.ROOT), key -> new Player(words[1]));
        List<String> options = Arrays.asList(words).subList(2, words.length);
        player.setOp(options.contains("op"));
        player.setLocale(options.stream().filter(option -> !option.equals("op")).findFirst().orElse("en_us"));
        player.setOnline(true);
        player.closeInventory();
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** words[at] is "/label"; tab completion asks for the argument after the typed ones. */
    private void command(CommandSender sender, String[] words, int at, boolean tab) {
        String label = words[at].substring(1).toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        String[] args = Arrays.copyOfRange(words, at + 1, words.length + (tab ? 1 : 0));
        if (command == null) {
            sender.sendMessage("Unknown command: /" + label);
        } else if (tab) {
            args[args.length - 1] = "";
            print("[" + sender.getName() + "] tab: " + command.getTabCompleter().onTabComplete(sender, command, label, args));
        } else {
            command.getExecutor().onCommand(sender, command, label, args);
        }
    }

    private boolean report(String action, Event event) {
        boolean cancelled = pluginManager.callEvent(event).isCancelled();
        print("(" + action + (cancelled ? " cancelled)" : " allowed)"));
        return cancelled;
    }

    private void show(Player player) {
        print("[show] " + player.getName() + " has open: " + ChatColor.stripColor(player.getOpenInventory().getTitle()));
        showSlots(player.getOpenInventory().getTopInventory());
        ItemStack cursor = player.getItemOnCursor();
        print("[show] inventory of " + player.getName() + ", level " + player.getLevel() + (cursor == null ? "" : ", cursor " + cursor) + ":");
        showSlots(player.getInventory());
    }

    private void showSlots(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() == Material.BLACK_STAINED_GLASS_PANE) {
                continue;
            }
            print("  " + slot + ": " + item);
            List<String> lore = item.hasItemMeta() ? item.getItemMeta().getLore() : null;
            if (lore != null) {
                lore.forEach(line -> print("      " + ChatColor.stripColor(line)));
            }
        }
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private Player online(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null || !player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
