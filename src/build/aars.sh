# Unpacks the AAR dependencies (classes onto the class path) and runs Debian's aapt to make R and target/resources.ap_.
set -euo pipefail
T=target; FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unz() { local f; f=$(readlink -f "$1"); mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$2"; else (cd "$2" && jar xf "$f"); fi; }
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar-$kind/*.aar; do [ -e "$aar" ] || continue
    d=$T/aars/$(basename "$aar" .aar); rm -rf "$d"; unz "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then unz "$j" "$out"; fi; done
  done; done
args=(-S src/main/res); pkgs=()
for aar in $T/aar-main/*.aar; do [ -e "$aar" ] || continue; d=$T/aars/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [[ " ${pkgs[*]-} " == *" $p "* ]] || pkgs+=("$p"); fi; done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r; extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# Manifest.java of the first commit already holds the app's permission class
rm -f $T/generated-sources/r/com/velbevio/lebanonmobile/Manifest.java
