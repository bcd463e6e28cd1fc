#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), from the project directory.
# 1. unpacks the AARs that maven-dependency-plugin copied to $TARGET/aar-files/main/ (compile scope)
#    and $TARGET/aar-files/all/ (every scope; those not in main are test-only, e.g. Robolectric's
#    androidx.test:monitor) into $TARGET/aars/{main,test}/<groupId.artifactId>/
# 2. compiles src/main/res + every main AAR's res/ in ONE aapt (v1) run:
#      R.java for the app package, for EXTRA_PACKAGES and for every AAR's package -> $TARGET/generated-sources/r
#      resources.arsc + binary XML + manifest + assets                              -> $TARGET/app.ap_
# 3. unpacks each main AAR's classes.jar (and libs/*.jar) into $TARGET/classes and each test-only
#    AAR's into $TARGET/test-classes: the only places a single-module Maven build can add class
#    files to the compile/test class paths (system-scope deps on files made during the build fail:
#    Maven resolves them before the first plugin runs).
# Inputs (environment, set in pom.xml): TARGET MANIFEST RES ASSETS FRAMEWORK_RES EXTRA_PACKAGES
#   AAR_FIRST POM, and optionally CUSTOM_PACKAGE (puts the app package's generated R.java into that
#   package instead, for when the app package's R is hand-written)
set -euo pipefail

: "${TARGET:?}" "${MANIFEST:?}" "${RES:?}" "${FRAMEWORK_RES:?}"
ASSETS=${ASSETS:-}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
AAR_FIRST=${AAR_FIRST:-}      # AAR names (groupId.artifactId) whose res/ must win over the others, in order

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # archive dir
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# ---- 1. unpack AARs (only when the .aar is newer than its unpacked copy)
unpack_aar() { # aar kind
  local name dir
  name=$(basename "$1" .aar); dir="$TARGET/aars/$2/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$1" -nt "$dir/.unpacked" ]; then
    unzip_to "$(cd "$(dirname "$1")" && pwd)/$(basename "$1")" "$dir"
    touch "$dir/.unpacked"
  fi
}
mkdir -p "$TARGET/aars/main" "$TARGET/aars/test"
for aar in "$TARGET/aar-files/main"/*.aar; do [ -e "$aar" ] && unpack_aar "$aar" main; done
for aar in "$TARGET/aar-files/all"/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$TARGET/aar-files/main/$(basename "$aar")" ] || unpack_aar "$aar" test
done

# ---- 2. one aapt run over app res + all main AAR res
ordered=()
for n in $AAR_FIRST; do [ -d "$TARGET/aars/main/$n" ] && ordered+=("$n"); done
for d in "$TARGET/aars/main"/*/; do
  n=$(basename "$d")
  case " ${ordered[*]-} " in *" $n "*) ;; *) ordered+=("$n");; esac
done

res_args=(-S "$RES")
packages=()
[ -n "$EXTRA_PACKAGES" ] && packages+=(${EXTRA_PACKAGES//:/ })
for n in "${ordered[@]}"; do
  d="$TARGET/aars/main/$n"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # every AAR whose code may reference its own R class gets an R.java (R.txt present and non-empty)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]-}" | sed '/^$/d' | sort -u | paste -sd: -)

gen="$TARGET/generated-sources/r"
ap="$TARGET/app.ap_"
# up to date? (nothing among manifest, res, assets, AARs, this script and the pom newer than the .ap_)
stamp_inputs=("$MANIFEST" "$RES" "$TARGET/aars/main" "$0" "${POM:-$MANIFEST}")
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && stamp_inputs+=("$ASSETS")
if [ -f "$ap" ] && [ -d "$gen" ] && [ -z "$(find "${stamp_inputs[@]}" -newer "$ap" -print -quit)" ]; then
  echo "android-resources: $ap is up to date"
  skip_aapt=1
fi
if [ -z "${skip_aapt:-}" ]; then
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK_RES"
      -J "$gen" -F "$ap")
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && args+=(-A "$ASSETS")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
[ -n "${CUSTOM_PACKAGE:-}" ] && args+=(--custom-package "$CUSTOM_PACKAGE")
printf '%q ' aapt "${args[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
aapt "${args[@]}"
fi

# ---- 3. AAR classes onto the class paths: main AARs -> target/classes, test-only AARs -> target/test-classes
extract_classes() { # aar-dir dest
  local j
  mkdir -p "$2"
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    if command -v unzip >/dev/null; then
      # exit 11 = nothing left to extract (support-v4's classes.jar holds only a manifest)
      unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    else (cd "$2" && jar xf "$j"); fi
  done
}
for n in "${ordered[@]}"; do extract_classes "$TARGET/aars/main/$n" "$TARGET/classes"; done
for d in "$TARGET/aars/test"/*/; do [ -d "$d" ] && extract_classes "${d%/}" "$TARGET/test-classes"; done
